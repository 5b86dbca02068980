/*
 * Muxer thread tied to a VideoExporter, so an uncaught exception on it is reported under the
 * MuxerTask stage, which cancels the export and finishes it as failed.
 */
package app.save.exporter;

import app.save.export.MuxerThread;
import app.save.listener.BaseTaskListener;
import com.synerix.android.lib.media.fulleditor.save.service.SaveService;

public final class SaveMuxerTask extends MuxerThread{
	public final VideoExporter exporter;

	public SaveMuxerTask(VideoExporter videoTask, SaveService saveService, BaseTaskListener listener) {
		super(saveService, listener);
		exporter = videoTask;
	}

	@Override
	public final void onUncaughtException(Throwable throwable) {
		super.onUncaughtException(throwable);
		VideoExporter.reportError(exporter, "MuxerTask", throwable);
	}
}
