package com.synerix.android.lib.media.editor.save;

/**
 * How an export ended: success, the file (its uri text and name), the type of save, the picture
 * size, the video's length and the time the export took (ms), and the failure's message.
 */
public class ExportResult {
    public boolean success;
    public String message;
    public int width;
    public int height;
    public long duration;
    public String exportInfo;
    public String outputUri;
    public String fileName;
    public String type;
    public int exportTime;

    public String getUri() {
        return outputUri;
    }

    public void setUri(String uri) {
        outputUri = uri;
    }

    public String getErrorMsg() {
        return message;
    }

    public void setErrorMsg(String errorMsg) {
        message = errorMsg;
    }

    @Override
    public String toString() {
        return "ExportResult{success=" + success + ", type=" + type + ", uri=" + outputUri + ", " + width + "x" + height
                + ", message=" + message + "}";
    }
}
