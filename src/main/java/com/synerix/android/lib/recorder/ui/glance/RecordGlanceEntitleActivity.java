/*
 * A dialog-style screen for the entitlement case of a recording preview. adjustWindowSize sizes
 * and centres the window from the current screen width. It runs in onCreate before the layout is
 * inflated, and again on every configuration change. The ivClose view, when it exists, closes the
 * screen.
 */
package com.synerix.android.lib.recorder.ui.glance;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.synerix.android.lib.recorder.util.ScreenUtils;

import utils.MathUtils;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class RecordGlanceEntitleActivity extends BaseRecordGlanceActivity {
    public static final int INITIAL_STATE = 0;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // After a rotation the screen's width and height swap, so the window is sized again to
        // match the new orientation.
        adjustWindowSize();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adjustWindowSize();
        setContentView(R.layout.activity_entitlement_video_glance);
        View findViewById = findViewById(R.id.ivClose);
        if (findViewById != null) {
            findViewById.setOnClickListener(v -> finish());
        }
    }

    // Sizes the dialog-style window to the screen: landscape uses half the width, portrait 80% at a 16:13 ratio.
    public final void adjustWindowSize() {
        // Landscape only when width is strictly greater. A square screen takes the portrait
        // branch.
        if (ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            float e = ScreenUtils.getScreenWidth(this);
            attributes.width = MathUtils.roundToInt(e / 2.0f);
            // Height is 0.6 of the width. For example, a 2400 px wide screen gives a 1200 × 720
            // window.
            attributes.height = MathUtils.roundToInt(((float) attributes.width) * 0.6f);
            // 17 is Gravity.CENTER (horizontal 1 | vertical 16).
            attributes.gravity = 17;
            window.setAttributes(attributes);
        } else {
            Window window2 = getWindow();
            WindowManager.LayoutParams attributes2 = getWindow().getAttributes();
            float e2 = ScreenUtils.getScreenWidth(this);
            attributes2.width = MathUtils.roundToInt(e2 * 0.8f);
            // For example, a 1080 px wide screen gives width 864 and height 864 / 16 × 13 = 702.
            attributes2.height = MathUtils.roundToInt(((float) attributes2.width) / 16.0f * 13.0f);
            attributes2.gravity = 17;
            window2.setAttributes(attributes2);
        }
        // Taps outside the window do not close it.
        setFinishOnTouchOutside(false);
    }
}
