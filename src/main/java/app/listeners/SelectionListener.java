/*
 * Callback contract for a load: started, finished, progress as an int percent, and failure.
 */
package app.listeners;

public interface SelectionListener {
    void onLoading();

    void onLoaded();

    void onProgress(int percent);

    void onError();
}
