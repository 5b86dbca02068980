/*
 * Computes a size with the given width-to-height ratio that fits inside the original size. It
 * first sets the longer original side as width (ratio ≥ 1) or as height (ratio < 1) and derives
 * the other side from it, then shrinks proportionally whenever the width or height exceeds the
 * original.
 */
package com.synerix.android.lib.media.fulleditor.preview;

import kotlin.Pair;

/**
 * 根据该比例，计算出长宽该缩放到什么大小
 */
public final class AspectRatioFit {
    public static Pair<Integer, Integer> fitSize(float ratio, int oldWidth, int oldHeight) {
        int rotation = Math.abs(0) % 360;
        int w = oldWidth;
        int h = oldHeight;
        if (rotation == 90 || rotation == 270) {
            w = oldHeight;
            h = oldWidth;
        }
        //换算出长宽
        if (ratio != 0f) {
            if (ratio >= 1f) {
                if (oldWidth < oldHeight) {
                    w = oldHeight;
                }
                h = (int) (w / ratio);
            } else {
                if (oldWidth > oldHeight) {
                    h = oldWidth;
                }
                w = (int) (h * ratio);
            }
        }
        Pair<Integer, Integer> info = new Pair<>(w, h);
        //宽超出视频宽时，让宽等于视频宽，按比例重新计算高
        if (info.getFirst() > oldWidth) {
            // Example: ratio 16/9 on 1080x1920 gives w=1920 and h=1080, then this clamp makes the
            // size 1080x607.
            info = new Pair<>(oldWidth, (int) (info.getSecond() / (info.getFirst().floatValue() / oldWidth)));
        }
        //高超出视频高时，让高等于视频高，按比例重新计算宽
        if (info.getSecond() > oldHeight) {
            info = new Pair<>((int) (info.getFirst() / (info.getSecond().floatValue() / oldHeight)), oldHeight);
        }
        return info;
    }
}
