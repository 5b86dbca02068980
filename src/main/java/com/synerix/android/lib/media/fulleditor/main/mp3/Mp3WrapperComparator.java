package com.synerix.android.lib.media.fulleditor.main.mp3;

import java.util.Comparator;

import jf.b_2;

public final class Mp3WrapperComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        // Arguments are passed second first, so the order is reversed. Elements that are not
        // MediaMp3Wrapper throw ClassCastException.
        return b_2.A(((MediaMp3Wrapper) second).media.getAdded(), ((MediaMp3Wrapper) first).media.getAdded());
    }
}
