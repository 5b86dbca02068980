package app.save.listener;

import android.net.Uri;
import android.os.Bundle;

import com.synerix.android.lib.media.editor.save.ExportResult;

/** What an export part reports: an error, an analytics event, its end (with the file) and progress. */
public interface ExportCallback {
    void onError(Exception e);

    void onEvent(Bundle bundle, String event);

    default void isSuccess(boolean success, Uri uri) {
    }

    /** The time written so far, in ms. */
    default void progressChange(long timeMs) {
    }

    default void onExportResult(ExportResult result) {
    }

    default void onOutputUriCreated(Uri uri) {
    }
}
