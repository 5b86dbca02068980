/*
 * Holds three process-wide SparseArray maps from int keys to strings, each empty when the class
 * loads.
 */
package app.lookup;

import android.util.SparseArray;

public final class LookupTables {
    public static final SparseArray<String> keyNames = new SparseArray<>();

    public static final SparseArray<String> valueNames = new SparseArray<>();

    public static final SparseArray<String> labelNames = new SparseArray<>();
}
