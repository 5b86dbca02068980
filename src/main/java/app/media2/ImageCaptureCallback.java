/*
 * Turns camera capture callbacks into the outcome of a CallbackToFutureAdapter future. A completed
 * capture resolves the future with null. A failed or cancelled capture fails it with an
 * ImageCaptureException whose error code tells the two cases apart.
 */
package app.media2;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Callback for image capture request completion or failure. */
public final class ImageCaptureCallback extends CameraCaptureCallback {
    /**
     * CallbackToFutureAdapter keeps only the first completion, so later callbacks on the same
     * completer have no effect.
     */
    public final CallbackToFutureAdapter.Completer completer;
    public ImageCaptureCallback(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    /** On capture request complete, complete the CallbackToFutureAdapter. */
    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureResult result) {
        completer.set(null);
    }

    @Override
    public void onCaptureFailed(@NonNull CameraCaptureFailure failure) {
        // The camera's failure reason is kept only in the message text, and the exception has no
        // cause.
        completer.setException(
                new ImageCaptureException(
                        ImageCapture.ERROR_CAPTURE_FAILED,
                        "Capture request failed with reason " + failure.getReason(),
                        null));
    }

    /** On capture request is cancelled, complete the CallbackToFutureAdapter. */
    @Override
    public void onCaptureCancelled() {
        // Cancellation is reported as an exception with the camera-closed code, not as a cancelled
        // future, so anyone waiting on the future gets an error.
        completer.setException(
                new ImageCaptureException(
                        ImageCapture.ERROR_CAMERA_CLOSED,
                        "Capture request is cancelled because camera is closed",
                        null));
    }
}
