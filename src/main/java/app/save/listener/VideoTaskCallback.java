package app.save.listener;

/** What the video encode thread reports: the encoder's events and that it is ready. */
public interface VideoTaskCallback extends EncoderListener {
}
