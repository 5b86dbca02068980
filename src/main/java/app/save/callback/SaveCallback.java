package app.save.callback;

import android.os.Bundle;

import app.video.model.VideoInfo;

/** What the video decode task reports: an error, an event, an unsupported codec, the source's info. */
public interface SaveCallback {
    void onError(Exception e);

    void onResult(Bundle result, String tag);

    void onUnsupportedCodec(String tag, String type);

    void onPrepared(VideoInfo info);
}
