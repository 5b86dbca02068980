package app.save;

import android.media.MediaMuxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Robolectric's muxer (each sample written as it comes), writing as a device's does through its own
 * copy of the caller's descriptor, which the caller may close once the muxer is made.
 */
@Implements(MediaMuxer.class)
public class TestMuxer extends ShadowMediaMuxer {
    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        FileOutputStream copy = new FileOutputStream("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"));
        return ReflectionHelpers.callStaticMethod(ShadowMediaMuxer.class, "nativeSetup",
            ClassParameter.from(FileDescriptor.class, copy.getFD()), ClassParameter.from(int.class, format));
    }
}
