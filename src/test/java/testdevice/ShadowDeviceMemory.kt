package testdevice

import android.app.ActivityManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager

/**
 * The tests' device has 4 GB of RAM. Robolectric reports none, which the app takes for a low-end
 * device, one that gets no full-screen or native ads (BypassAgent).
 */
@Implements(ActivityManager::class)
class ShadowDeviceMemory : ShadowActivityManager() {
    @Implementation
    override fun getMemoryInfo(outInfo: ActivityManager.MemoryInfo) {
        super.getMemoryInfo(outInfo)
        if (outInfo.totalMem == 0L) outInfo.totalMem = 4L shl 30
    }
}
