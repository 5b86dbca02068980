/*
 * Callback that receives the new width and height when a size changes.
 */
package com.synerix.android.lib.media.fulleditor.preview;

public interface SizeChangeListener {
    void onSizeChanged(int w, int h);
}
