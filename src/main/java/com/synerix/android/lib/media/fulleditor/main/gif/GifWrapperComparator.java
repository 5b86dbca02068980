package com.synerix.android.lib.media.fulleditor.main.gif;

import java.util.Comparator;

import jf.b_2;

public final class GifWrapperComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        // Arguments are passed second first, so the order is reversed. Elements that are not
        // MediaGifWrapper throw ClassCastException.
        return b_2.A(((MediaGifWrapper) second).media.added, ((MediaGifWrapper) first).media.added);
    }
}
