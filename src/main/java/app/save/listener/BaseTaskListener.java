package app.save.listener;

/** The muxer task's listener. */
public interface BaseTaskListener extends ExportCallback {
}
