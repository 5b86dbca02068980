/*
 * Declares two callbacks, each given a Context: one receives an EditBean, the other a
 * MediaEditorWrapper and an Intent.
 */
package app.editor.player;

import android.content.Context;
import android.content.Intent;

import app.media.bridge.EditBean;

import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper;

public interface EditorCallback {
    void onPreview(Context context, EditBean args);

    void onEditorResult(Context context, MediaEditorWrapper args, Intent data);
}
