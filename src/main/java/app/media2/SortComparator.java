package app.media2;

import android.util.Size;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import common.Ranking;
import text.Encodings;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

/**
 * Comparators chosen by mode.
 *
 *
 */
public final class SortComparator implements java.util.Comparator{
    private final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }



    /**
     * Perform the actual comparison.
     *
     * @param o1 The left hand side object.
     * @param o2 The right hand side object.
     * @return An integral where the sign determines ordering as per
     * {@link Comparator#compare(Object, Object)}'s contract.
     *
     * Both parameters need to be of the specific type required by the specific comparator.
     */
    @Override
    public int compare(Object o1,Object o2){
        switch (mode) {
            case 0:
                Size size = (Size) o1;
                Size size2 = (Size) o2;
                // Widths and heights are widened to long before multiplying, because 50000 x 50000
                // = 2.5e9 exceeds int. Signum turns the long difference back into -1, 0 or 1.
                return Long.signum((((long) size.getWidth()) * ((long) size.getHeight())) - (((long) size2.getWidth()) * ((long) size2.getHeight())));

            case 1:
                byte[] bArr = (byte[]) o1;
                byte[] bArr2 = (byte[]) o2;
                // Shorter arrays always sort first. Equal lengths compare byte by byte as signed
                // values, so 0x80 (-128) sorts before 0x01.
                if (bArr.length == bArr2.length) {
                    for (int i = 0; i < bArr.length; i++) {
                        byte b = bArr[i];
                        byte b2 = bArr2[i];
                        if (b != b2) {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return bArr.length - bArr2.length;

            case 2:
                Integer num = (Integer) o1;
                Integer num2 = (Integer) o2;

                int[] iArr = DefaultTrackSelector.d;
                int intValue = num.intValue();
                // -1 sorts before every other value; two -1s are equal.
                if (intValue == -1) {
                    return num2.intValue() == -1 ? 0 : -1;
                } else if (num2.intValue() == -1) {
                    return 1;
                } else {
                    return intValue - num2.intValue();
                }

            case 3:
                // Ascending by score. Float.compare puts NaN after every number and orders -0.0
                // before 0.0.
                return Float.compare(
                        ((Ranking.Entry) o1).score,
                        ((Ranking.Entry) o2).score
                );

            default:
                // Any mode outside 0 to 3 expects File arguments.
                File file = (File) o1;
                File file2 = (File) o2;
                Charset charset = Encodings.charset;

                // descending by name
                return file2.getName().compareTo(file.getName());
        }
    }
}
