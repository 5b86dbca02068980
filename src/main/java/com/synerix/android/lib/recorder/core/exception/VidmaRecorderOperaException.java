/*
 * Unchecked, final exception for failed recorder operations, built from either a message or a
 * wrapped cause.
 */
package com.synerix.android.lib.recorder.core.exception;

import androidx.annotation.NonNull;

/**
 * 录屏器操作异常。
 */
public final class VidmaRecorderOperaException extends IllegalStateException {
    public VidmaRecorderOperaException(@NonNull String message) {
        super(message);
    }

    /**
     * With only a cause, the message defaults to the cause's toString().
     */
    public VidmaRecorderOperaException(@NonNull Throwable cause) {
        super(cause);
    }
}
