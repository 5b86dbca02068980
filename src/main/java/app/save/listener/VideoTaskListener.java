package app.save.listener;

import android.media.MediaCodec;
import android.os.Bundle;

import java.nio.ByteBuffer;

import app.save.exporter.VideoExporter;

/**
 * The video side of an export: the decode task's and the encode thread's reports, under the names
 * the exporter handles them by.
 */
public abstract class VideoTaskListener implements VideoTaskCallback {
    public abstract VideoExporter getExporter();

    public abstract void onOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    public abstract void onStopped();

    public abstract void onReport(String tag, String message);

    @Override
    public void onEncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        onOutputBuffer(buffer, info);
    }

    @Override
    public void onPrepared() {
    }

    public void onResult(Bundle result, String tag) {
        onEvent(result, tag);
    }

    public void onUnsupportedCodec(String tag, String type) {
        onReport(tag, type);
    }
}
