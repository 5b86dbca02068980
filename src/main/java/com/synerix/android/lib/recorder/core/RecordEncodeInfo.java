/*
 * Mutable holder for one recording's encoder settings, filled in field by field by its caller.
 * Until set, the sizes, bitrate and frameRate are zero, cropRect is null, the MIME type is empty,
 * and quality and orientation are Auto.
 */
package com.synerix.android.lib.recorder.core;

import android.graphics.RectF;

import com.synerix.android.recorder.base.config.VideoOrientation;
import com.synerix.android.recorder.base.config.VideoQualityMode;

public final class RecordEncodeInfo {
    public VideoQualityMode qualityMode = VideoQualityMode.Auto;
    public String mimeType = "";
    public int width;
    public int height;
    public int encodeWidth;
    public int encodeHeight;
    /**
     * Kept apart from frameRate, which starts at zero; toString shows neither this field nor
     * qualityMode.
     */
    public int defaultFrameRate = 30;
    public int bitrate;
    public int frameRate;
    public RectF cropRect;
    public boolean recordWaterMark;
    public VideoOrientation orientationMode = VideoOrientation.Auto;

    @Override
    public String toString() {
        return "RecordEncodeInfo(mime='" + mimeType + "', width=" + width + ", height=" + height + ", bitrate=" + bitrate + ", frameRate=" + frameRate + ", cropRect=" + cropRect + ", encodeWidth=" + encodeWidth + ", encodeHeight=" + encodeHeight + ", isRecordWaterMark=" + recordWaterMark + ", recordOrientationMode=" + orientationMode + ")";
    }
}
