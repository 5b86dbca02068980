/*
 * Callback for an operation that ends with either a File or an error.
 */
package com.synerix.android.lib.media.fulleditor.mock;

import java.io.File;

public interface FileResultCallback {
    void onError(Throwable error);

    void onSuccess(File file);
}
