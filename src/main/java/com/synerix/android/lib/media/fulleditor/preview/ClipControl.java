/*
 * Keeps the kept ranges of a clipped timeline and their totals, and maps positions on the joined
 * clipped timeline back to source positions.
 */
package com.synerix.android.lib.media.fulleditor.preview;

import com.synerix.android.lib.media.editor.bean.Range;

import java.util.List;

public class ClipControl {
    public List<Range> clipRange;
    //最后一个裁剪范围的结束点
    public volatile int clipMax;
    //所有裁剪范围的总时长
    public volatile int clipDuration;

    /**
     * 根据裁剪范围，将裁剪后的时间点换算为原始素材中的时间点
     *
     * @param srcTime 裁剪后的时间
     * @return 原始素材中对应的时间
     */
    public final int toSourceTime(int srcTime) {
        List<Range> ranges = clipRange;
        if (ranges != null) {
            int start = 0;
            int duration = srcTime;
            // Each range adds the gap before it. With ranges 1000-2000 and 3000-5000, srcTime 1500
            // becomes 2500 and then 3500, and the loop stops because 3500 ≤ 5000.
            for (Range range : ranges) {
                duration += range.start - start;
                start = range.end;
                if (duration <= start) {
                    break;
                }
            }
            return duration;
        }
        return srcTime;
    }

    /**
     * 设置裁剪范围，更新最大值和总时长
     */
    public final void setClipRanges(List<Range> ranges) {
        // Null or empty input leaves the ranges cleared and both totals at zero.
        clipMax = 0;
        clipDuration = 0;
        clipRange = null;
        if (ranges != null && !ranges.isEmpty()) {
            clipRange = ranges;
            // Read from the last element, so it is the furthest end only when the ranges are in
            // ascending order.
            clipMax = ranges.get(ranges.size() - 1).end;
            for (Range range : ranges) {
                clipDuration += (range.end - range.start);
            }
        }
    }

    @Override
    public final String toString() {
        return "ClipControl(clipRange=" + clipRange + ", clipMax=" + clipMax + ", clipDuration=" + clipDuration + ")";
    }
}
