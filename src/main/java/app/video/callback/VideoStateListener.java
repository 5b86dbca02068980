/*
 * Lets callers query a video's prepared and ended state and release it.
 */
package app.video.callback;

public interface VideoStateListener {

    boolean isPrepared();

    void release();

    boolean isEnded();

    void onVideoComplete();

}
