/*
 * Handles two kinds of click on a RecorderVideoView. Kind 0 toggles the playback controls overlay
 * and passes the resulting hidden state on to immersive mode and to the controls listener. Any
 * other kind queues a "video_watermark" action through AppEvents. The listener keeps no state of
 * its own and works only through the view's binding, flags and listeners.
 */
package com.synerix.android.lib.media.editor.widget;

import android.view.View;

import app.media.bridge.AppEvents;
import app.media.bridge.VideoActionWrap;

public final class RecorderControlsClickListener implements View.OnClickListener {
    // 0: toggle the controls, otherwise: watermark click
    public final int kind;
    public final RecorderVideoView recorderView;

    public RecorderControlsClickListener(RecorderVideoView recorderVideoView, int i) {
        this.kind = i;
        this.recorderView = recorderVideoView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        RecorderVideoView recorderVideoView = this.recorderView;
        switch (i) {
            case 0:
                {
                    boolean controlsEnabled = recorderVideoView.controlsEnabled;
                    boolean hidden = false;
                    // Visibility 0 is View.VISIBLE, so visible controls get false and are hidden.
                    // Hidden controls are shown only when controlsEnabled is true; otherwise false
                    // is passed and they stay hidden.
                    recorderVideoView.showControls(
                            controlsEnabled && recorderVideoView.binding.controlsLayout.getVisibility() != 0, true);
                    // Visibility is read again after showControls, so hidden reflects whatever
                    // state that call left, and updateImmersive and the listener both receive that
                    // value.
                    if (recorderVideoView.binding.controlsLayout.getVisibility() != 0) {
                        hidden = true;
                    }
                    recorderVideoView.updateImmersive(hidden);
                    RecorderVideoView.ControlsListener controlsListener = recorderVideoView.controlsListener;
                    // With no controlsListener set, the toggle still happens and only the
                    // notification is skipped.
                    if (controlsListener != null) {
                        controlsListener.onControlsVisibilityChanged(hidden);
                    }
                    return;
                }
            default:
                {
                    int constantId = RecorderVideoView.CONSTANT_ID;
                    androidx.lifecycle.w_2<VideoActionWrap> videoAction = AppEvents.videoAction;
                    // Every kind other than 0 reaches this branch, which hands an action created
                    // for "video_watermark" to AppEvents.pendingAction.
                    AppEvents.pendingAction.k(AppEvents.createAction(recorderVideoView.getContext(), "video_watermark"));
                    return;
                }
        }
    }
}
