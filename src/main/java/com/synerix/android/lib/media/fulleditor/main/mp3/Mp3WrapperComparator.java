/*
 * Orders items by descending added value. Both arguments are cast to MediaMp3Wrapper, so any other
 * type fails with ClassCastException.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3;

import java.util.Comparator;

public final class Mp3WrapperComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return Long.compare(((MediaMp3Wrapper) second).getData().getAdded(), ((MediaMp3Wrapper) first).getData().getAdded());
    }
}
