/*
 * Per-frame editing settings: a normalised clip rectangle, progress, playback speed, transition,
 * filter, rotation and a name.
 */
package app.video.model;

import android.graphics.RectF;

import com.synerix.android.lib.media.editor.bean.FilterType;
import com.synerix.android.lib.media.gles.filter.transition.base.TransitionType;

public final class FrameExtra {
    /**
     * Defaults to the whole frame, 0 to 1 on both axes.
     */
    public RectF clipRect = new RectF(0f, 0f, 1f, 1f);
    public float progress = 0f;
    public float speed = 1;
    public TransitionType transition = TransitionType.NONE;
    public FilterType filter = FilterType.ORIGINAL;
    public int rotate;
    public String name;

    /**
     * Leaves out filter and name.
     */
    @Override
    public final String toString() {
        return "FrameExtra{" +
                "rotate=" + rotate +
                ", clipRectF=" + clipRect +
                ", progress=" + progress +
                ", speed=" + speed +
                ", transitionType=" + transition +
                '}';
    }
}
