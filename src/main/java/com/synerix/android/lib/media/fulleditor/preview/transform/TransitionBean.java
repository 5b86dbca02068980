/*
 * Mutable holder for one transition: media id, resource type, name, and two time ranges, one in
 * video time and one in real time.
 */
package com.synerix.android.lib.media.fulleditor.preview.transform;

import android.util.Range;

import com.synerix.android.lib.media.fulleditor.preview.ui.TransitionResType;

public final class TransitionBean {
    public String mediaId = "";
    public Range<Long> realTimeRange;
    public TransitionResType resType = TransitionResType.NONE;
    public String transitionName = "";
    public Range<Long> videoTimeRange;

    /**
     * Both ranges start null and print as "null" until assigned; mediaId is wrapped in single
     * quotes.
     */
    public final String toString() {
        Range<Long> range = this.videoTimeRange;
        Range<Long> range2 = this.realTimeRange;
        String str = this.mediaId;
        TransitionResType transitionResType = this.resType;
        StringBuilder sb = new StringBuilder();
        sb.append("TransitionBean(transitionVideoTimeRange=");
        sb.append(range);
        sb.append(", transitionRealTimeRange=");
        sb.append(range2);
        sb.append(", transitionMediaId='");
        sb.append(str);
        sb.append("', transitionResType=");
        sb.append(transitionResType);
        sb.append(")");
        return sb.toString();
    }
}
