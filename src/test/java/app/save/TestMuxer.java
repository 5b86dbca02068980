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
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's muxer (each sample written as it comes), writing as a device's does through its own
 * copy of the caller's descriptor, which the caller may close once the muxer is made; it notes the
 * times of the video samples written.
 */
@Implements(MediaMuxer.class)
public class TestMuxer extends ShadowMediaMuxer {
    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        FileOutputStream copy = new FileOutputStream("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd"));
        return ReflectionHelpers.callStaticMethod(ShadowMediaMuxer.class, "nativeSetup",
            ClassParameter.from(FileDescriptor.class, copy.getFD()), ClassParameter.from(int.class, format));
    }

    /** The times (us) of the video samples written, in order; a test clears it. */
    public static final List<Long> videoTimes = new CopyOnWriteArrayList<>();
    private static final Set<String> videoTracks = ConcurrentHashMap.newKeySet();

    @Implementation
    protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
        int track = ReflectionHelpers.callStaticMethod(ShadowMediaMuxer.class, "nativeAddTrack", ClassParameter.from(long.class, muxer),
            ClassParameter.from(String[].class, keys), ClassParameter.from(Object[].class, values));
        if (String.valueOf(values[Arrays.asList(keys).indexOf("mime")]).startsWith("video/")) videoTracks.add(muxer + "/" + track);
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
        if (videoTracks.contains(muxer + "/" + track)) videoTimes.add(timeUs);
        ReflectionHelpers.callStaticMethod(ShadowMediaMuxer.class, "nativeWriteSampleData", ClassParameter.from(long.class, muxer),
            ClassParameter.from(int.class, track), ClassParameter.from(ByteBuffer.class, buffer), ClassParameter.from(int.class, offset),
            ClassParameter.from(int.class, size), ClassParameter.from(long.class, timeUs), ClassParameter.from(int.class, flags));
    }
}
