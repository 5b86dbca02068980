package listener;

import app.video.model.EncoderConfig;

/** Takes the PCM blocks of an export's sound: the encoder's settings first, then the data, then the end. */
public interface AudioDataListener extends AudioErrorListener {
    void startEncoder(EncoderConfig config);

    void onData(byte[] data, long pts);

    void onEnd();
}
