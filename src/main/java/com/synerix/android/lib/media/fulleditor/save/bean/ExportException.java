/*
 * Holds the name of a failed export stage and its throwable in two public fields; getFrom and
 * getErrorCode both read the stage, while getError and getException both read the throwable.
 */
package com.synerix.android.lib.media.fulleditor.save.bean;

/** An export part that failed (its name) and why. */
public class ExportException {
    public String stage;
    public Throwable throwable;

    public String getFrom() {
        return stage;
    }

    public void setFrom(String from) {
        stage = from;
    }

    public String getErrorCode() {
        return stage;
    }

    public Throwable getError() {
        return throwable;
    }

    public void setError(Throwable error) {
        throwable = error;
    }

    public Throwable getException() {
        return throwable;
    }
}
