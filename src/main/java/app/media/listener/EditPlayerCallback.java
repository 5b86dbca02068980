/*
 * Single-method callback that is handed an EditPlayer when notified.
 */
package app.media.listener;

import com.synerix.android.lib.media.fulleditor.preview.exo.EditPlayer;

public interface EditPlayerCallback {
    void onEditPlayerUpdated(EditPlayer editPlayer);
}
