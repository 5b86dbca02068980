package app.media.editor;

import android.content.Context;

import com.synerix.android.lib.media.editor.data.BGMInfo;
import com.synerix.android.lib.media.gles.util.RatioType;

import factory.InstanceFactory;
import provider.InstanceProvider;
import session.EditorSession;

import java.util.ArrayList;

/**
 * Variant 1 holds the global edit parameters; other variants create an {@link EditorSession}
 * from three providers.
 */
public final class GlobalEditParams implements InstanceFactory {
    public final int variant;
    public Object first;
    public Object second;
    public final Object third;

    /**
     * Variant 1 starts from a BGMInfo built with 1.0F and 0.2F, the original ratio and an empty
     * sticker list. The sticker list is final; only first and second can be replaced later.
     */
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

    @Override
    public final Object get() {
        // Each field must hold an InstanceProvider. On a variant 1 object these casts throw
        // ClassCastException.
        Context context = (Context) ((InstanceProvider) first).get();
        String projectId = (String) ((InstanceProvider) second).get();
        // The provider's value is unboxed, so a null there throws NullPointerException.
        int projectExportResolutionHeight = (Integer) ((InstanceProvider) third).get();
        return new EditorSession(context, projectId, projectExportResolutionHeight);
    }

    @Override
    public final String toString() {
        // Other variants hold providers, so they keep Object's default text.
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
