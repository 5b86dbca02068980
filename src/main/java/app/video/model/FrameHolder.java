/*
 * Bundles a decoded FrameData with its filter, extra settings, and end and completion flags.
 */
package app.video.model;

import com.synerix.android.lib.media.info.FrameData;

import filter.FrameFilter;

public final class FrameHolder {
    public FrameData frame;
    public FrameFilter frameFilter;
    public FrameExtra extra;
    public boolean ended = false;
    public boolean complete;
}
