package com.synerix.android.lib.recorder.core.exception;

import androidx.annotation.NonNull;

/**
 * A recording that ended without a usable result (for example an unexpected shutdown), reported
 * as a non-fatal.
 */
public final class VidmaRecorderResultException extends IllegalStateException {
    public VidmaRecorderResultException(@NonNull String message) {
        super(message);
    }
}
