/*
 * Mutable holder for a single Bitmap reference.
 */
package app.thumbnail;

import android.graphics.Bitmap;

public final class BitmapHolder {
    public Bitmap bitmap;
}
