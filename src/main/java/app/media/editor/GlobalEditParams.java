/*
 * Holds the editor's global settings in three untyped slots that the typed accessors cast: the
 * first to BGMInfo, the second to RatioType and the third to ArrayList. The no-argument
 * constructor sets variant 1 with a BGMInfo built from 1.0 and 0.2, the ORIGINAL ratio and an
 * empty list. The four-argument constructor stores whatever it is given, so a getter throws
 * ClassCastException when its slot holds a non-null value of another type.
 */
package app.media.editor;

import com.synerix.android.lib.media.editor.data.BGMInfo;
import com.synerix.android.lib.media.gles.util.RatioType;

import java.util.ArrayList;

/**
 * Variant 1 holds the global edit parameters: the background music, the canvas ratio and the
 * stickers.
 */
public final class GlobalEditParams {
    public final int variant;
    public Object first;
    public Object second;
    /**
     * Final, so stickers change through the list that getStickers returns and the list itself is
     * never replaced.
     */
    public final Object third;

    public GlobalEditParams() {
        variant = 1;
        first = new BGMInfo(1.0F, 0.2F, null, null);
        second = RatioType.ORIGINAL;
        third = new ArrayList<>();
    }

    public GlobalEditParams(Object first, int variant, Object second, Object third) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public BGMInfo getBgmInfo() {
        return (BGMInfo) first;
    }

    public void setBgmInfo(BGMInfo bgmInfo) {
        first = bgmInfo;
    }

    public RatioType getCanvasRatioType() {
        return (RatioType) second;
    }

    public void setCanvasRatioType(RatioType ratioType) {
        second = ratioType;
    }

    /**
     * Reads the same slot as getCanvasRatioType.
     */
    public RatioType getRatio() {
        return (RatioType) second;
    }

    public ArrayList getStickers() {
        return (ArrayList) third;
    }

    @Override
    public final String toString() {
        // Only variant 1 gets the field-by-field text, and any other variant falls back to
        // Object.toString.
        if (variant != 1) return super.toString();
        BGMInfo fullBGMInfo = (BGMInfo) first;
        RatioType currentRatioType = (RatioType) second;
        ArrayList allStickersInfo = (ArrayList) third;
        return "GlobalEditParams(fullBGMInfo=" + fullBGMInfo +
                ", currentRatioType=" + currentRatioType +
                ", allStickersInfo=" + allStickersInfo +
                ")";
    }
}
