/*
 * Listener handed an ExoMediaView together with a long progress value.
 */
package app.media.listener;

import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView;

public interface MediaViewProgressListener {
    void onMediaViewProgress(ExoMediaView exoMediaView, long progress);
}
