/*
 * Single-method listener that receives an EditPlayer instance through onEditPlayer.
 */
package app.media.listener;

import com.synerix.android.lib.media.fulleditor.preview.exo.EditPlayer;

public interface EditPlayerListener {
    void onEditPlayer(EditPlayer editPlayer);
}
