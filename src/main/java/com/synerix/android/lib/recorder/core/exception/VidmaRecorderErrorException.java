package com.synerix.android.lib.recorder.core.exception;

import androidx.annotation.NonNull;

/** A recording engine reported an error while it recorded. */
public final class VidmaRecorderErrorException extends IllegalStateException {
    public VidmaRecorderErrorException(@NonNull String message) {
        super(message);
    }
}
