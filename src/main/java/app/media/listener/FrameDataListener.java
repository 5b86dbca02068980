/*
 * Single-method listener that is handed a FrameData through onFrameAvailable.
 */
package app.media.listener;

import com.synerix.android.lib.media.info.FrameData;

public interface FrameDataListener {
    void onFrameAvailable(FrameData frameData);
}
