package com.synerix.android.lib.recorder.core.exception;

import androidx.annotation.NonNull;

/** A recording could not be prepared. */
public final class VidmaRecorderPrepareException extends IllegalStateException {
    public VidmaRecorderPrepareException(@NonNull String message) {
        super(message);
    }

    public VidmaRecorderPrepareException(@NonNull Throwable cause) {
        super(cause);
    }
}
