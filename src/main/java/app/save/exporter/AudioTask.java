/*
 * Audio processing task tied to a VideoExporter, so that a crash on its thread also ends the
 * export.
 */
package app.save.exporter;

import app.audio.codec.AudioProcessorTask;
import app.save.listener.AudioTaskListener;
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData;
import com.synerix.android.lib.media.editor.data.BGMInfo;
import com.synerix.android.lib.media.fulleditor.save.service.SaveService;

import java.util.ArrayList;

public final class AudioTask extends AudioProcessorTask{
	public final VideoExporter exporter;

	public AudioTask(VideoExporter videoTask, SaveService context, BGMInfo bgmInfo, ArrayList<MediaSourceData> resources, AudioTaskListener listener) {
		super(context, bgmInfo, resources, listener);
		exporter = videoTask;
	}
	@Override
	public final void onUncaughtException(Throwable throwable) {
		// After the base handling, posts code 108 to the muxer task and then reports the failure,
		// which cancels the export and finishes it as failed.
		super.onUncaughtException(throwable);
		exporter.muxerTask.postMessage(108, null);
		VideoExporter.reportError(exporter, "AudioProcessorTask", throwable);
	}
}
