package com.synerix.android.lib.recorder.core.exception;

import org.jetbrains.annotations.NotNull;

/**
 * 录屏器操作异常。
 */
public final class VidmaRecorderOperaException extends IllegalStateException {
    public VidmaRecorderOperaException(@NotNull String message) {
        super(message);
    }

    /**
     * Detail message becomes cause.toString(), as IllegalStateException(Throwable) sets it.
     */
    public VidmaRecorderOperaException(@NotNull Throwable cause) {
        super(cause);
    }
}
