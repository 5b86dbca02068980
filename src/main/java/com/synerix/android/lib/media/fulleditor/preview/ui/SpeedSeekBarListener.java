/*
 * Applies speed seek bar changes made by the user to the current media and preview. Each such
 * change is turned into a speed by the fragment's speed view model and stored on the data source.
 * Then, if the media view held through a java.lang.ref.Reference is still available and the main
 * model's edit state is a PreviewActionStrategy, that strategy is reapplied to the view with the
 * main model. Programmatic progress changes are ignored, and touch start and stop do nothing.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui;

import android.widget.SeekBar;

import action.ActionStrategy;
import action.PreviewActionStrategy;

import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData;
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;

import java.lang.ref.Reference;

public final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeedFragment fragment;

    public SpeedSeekBarListener(SpeedFragment speedFragment) {
        this.fragment = speedFragment;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only touch-driven changes pass; progress set from code reports fromUser as false.
        if (fromUser) {
            PreviewActionStrategy previewStrategy = null;
            Integer num;
            if (seekBar != null) {
                // Progress is read from the bar rather than the argument. A null bar yields null,
                // which makes updateSpeed keep its previous speed.
                num = Integer.valueOf(seekBar.getProgress());
            } else {
                num = null;
            }
            SpeedFragment speedFragment = this.fragment;
            MediaSourceData dataSource = speedFragment.dataSource;
            if (dataSource != null) {
                int defaultProgress = SpeedFragment.defaultProgress;
                // With no data source the view model is never called, so its speed and text stay
                // unchanged.
                dataSource.setSpeed(speedFragment.getSpeedViewModel().updateSpeed(num));
            }
            Reference reference = this.fragment.mediaViewRef;
            if (reference != null) {
                // The referenced view may already have been cleared, in which case get returns
                // null and the preview is not updated.
                ExoMediaView exoMediaView = (ExoMediaView) reference.get();
                if (exoMediaView != null) {
                    EditMainModel mainModel = this.fragment.getEditMainModel();
                    EditMainModel mainModel2 = this.fragment.getEditMainModel();
                    // Any edit state that is not a PreviewActionStrategy, including null, leaves
                    // previewStrategy null, so nothing is applied.
                    ActionStrategy strategy = (ActionStrategy) mainModel.getVideoEdit().getEditState();
                    if (strategy instanceof PreviewActionStrategy) {
                        previewStrategy = (PreviewActionStrategy) strategy;
                    }
                    if (previewStrategy != null) {
                        previewStrategy.apply(exoMediaView, mainModel2);
                    }
                }
            }
        }
    }
}
