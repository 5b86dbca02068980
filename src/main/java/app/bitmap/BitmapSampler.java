/*
 * Decodes an image behind a content Uri at reduced size in two passes. A bounds-only decode first
 * reads its width and height. A fresh stream is then decoded with a power-of-two inSampleSize that
 * keeps both sides at or above the requested size, as ARGB_8888 with dithering requested.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public final class BitmapSampler {
    public static Bitmap decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) throws Exception {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        // A new stream is opened because the bounds pass read and closed the first one.
        InputStream openInputStream = context.getContentResolver().openInputStream(uri);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Largest power of two that keeps both halved dimensions at or above the requested size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // For 4000x3000 with a request of 1000x750, the halves are 2000x1500, and the loop
            // doubles to 2 and then to 4. It stops because 500 < 1000, so decoding runs at about
            // 1000x750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        Bitmap result = BitmapFactory.decodeStream(openInputStream, null, options);
        if (openInputStream != null) {
            openInputStream.close();
        }
        return result;
    }
}
