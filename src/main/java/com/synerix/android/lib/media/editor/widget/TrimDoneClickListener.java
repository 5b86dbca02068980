/*
 * Commits the trimmer's selection when done is clicked. It reads the range and seek positions from
 * the range seek bar and compares them with the MediaEditor's stored trim range to log an
 * unchanged or an edited trim. It then stores the new range and resets the RecorderVideoView's
 * trim window and seek bar from the resulting TrimInfo. The trimmer's doneClickListener runs last,
 * after all of this state is updated.
 */
package com.synerix.android.lib.media.editor.widget;

import android.view.View;

import com.synerix.android.lib.media.editor.MediaEditor;
import com.synerix.android.recorder.base.RecLogger;

import app.media.trim.Analytics;
import trim.TrimInfo;
import trim.TrimRange;

public final class TrimDoneClickListener implements View.OnClickListener {

    public final VideoTrimmerView trimmerView;

    public TrimDoneClickListener(VideoTrimmerView videoTrimmerView) {
        this.trimmerView = videoTrimmerView;
    }

    @Override
    public void onClick(View view) {
        VideoTrimmerView videoTrimmerView = this.trimmerView;
        long minSeekPos = videoTrimmerView.rangeSeekBar.getMinSeekPos();
        long maxSeekPos = this.trimmerView.rangeSeekBar.getMaxSeekPos();
        int rangeL = this.trimmerView.rangeSeekBar.getRangeL();
        int rangeR = this.trimmerView.rangeSeekBar.getRangeR();
        TrimRange range = MediaEditor.getInstance().getTrimRange();
        // With no stored range yet, the full span from getMinRangeL to getMaxRangeR is the
        // baseline, so an untouched selection counts as unchanged.
        if (range == null) {
            range = new TrimRange(this.trimmerView.rangeSeekBar.getMinRangeL(), this.trimmerView.rangeSeekBar.getMaxRangeR());
        }
        // Equal ends log "trim_done" with type "not". Otherwise markTrimChanged runs and
        // "trim_edit" is logged; at least one end differs there, so a type is always written.
        if (range.left == rangeL && range.right == rangeR) {
            Analytics.logEventWithParams("r_6_3_1video_editpage_trim_done", new NullableTrimTypeBundleFiller(range, rangeL, rangeR));
        } else {
            MediaEditor.getInstance().markTrimChanged();
            Analytics.logEventWithParams("r_6_3_1video_editpage_trim_edit", new TrimTypeBundleFiller(range, rangeL, rangeR));
        }
        // Both setters run before getTrimInfo is read below.
        MediaEditor.getInstance().setTrimRange(rangeL, rangeR);
        MediaEditor.getInstance().setSeekRange(minSeekPos, maxSeekPos);
        RecorderVideoView videoView = this.trimmerView.videoView;
        TrimInfo trimInfo = MediaEditor.getInstance().getTrimInfo();
        // A null TrimInfo leaves the video view's window, labels and seek bar as they were.
        if (trimInfo != null) {
            RecLogger.d("RecorderVideoView", new MediaLogMessage(trimInfo, 1));
            // Start 2000 and end 9500 give durationMs 7500: the label shows 7500, the bar runs
            // from 0 to 7500, and the video seeks to 2000.
            int startMs = videoView.trimStartMs = (int) trimInfo.start;
            long durationMs = (long) (videoView.trimEndMs = (int) trimInfo.end) - startMs;
            videoView.binding.currentTimeText.setText(Analytics.formatTime(0L));
            videoView.binding.durationText.setText(Analytics.formatTime(durationMs));
            videoView.binding.seekBar.setMax((int) durationMs);
            videoView.binding.seekBar.setProgress(0);
            videoView.seekVideoTo(videoView.trimStartMs);
        }
        View.OnClickListener onClickListener = videoTrimmerView.doneClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
