/*
 * Orders items by descending added value. Both arguments are cast to MediaGifWrapper, so any other
 * type fails with ClassCastException.
 */
package com.synerix.android.lib.media.fulleditor.main.gif;

import java.util.Comparator;

public final class GifWrapperComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return Long.compare(((MediaGifWrapper) second).getData().getAdded(), ((MediaGifWrapper) first).getData().getAdded());
    }
}
