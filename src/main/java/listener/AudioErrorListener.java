/*
 * Reports a failure as an Exception; the audio data listener extends it.
 */
package listener;

public interface AudioErrorListener {
    void onError(Exception e);
}
