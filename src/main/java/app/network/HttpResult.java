/*
 * Wraps an already connected HttpURLConnection: readErrorMessage returns null for a 2xx status and
 * otherwise a text with the URL, status code and any error body, and close disconnects.
 */
package app.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.utils.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpResult implements Closeable {
    @NonNull
    public final HttpURLConnection connection;

    public HttpResult(@NonNull HttpURLConnection connection) {
        this.connection = connection;
    }

    @Nullable
    public final String readErrorMessage() {
        boolean ok;
        try {
            // Integer division keeps the hundreds digit, so 204 counts as success and 302 or 404
            // do not; a failing status read counts as failure.
            ok = connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) {
            try {
                StringBuilder message = new StringBuilder()
                        .append("Unable to fetch ").append(connection.getURL()).append(". Failed with ").append(connection.getResponseCode()).append("\n");
                // Without an error stream the message holds only the URL and status line.
                if (connection.getErrorStream() == null) {
                    return message.toString();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder s = new StringBuilder();
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line read gets a newline back, so the body ends with one and CRLF
                        // endings become LF.
                        s.append(line).append('\n');
                    }
                } finally {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                        // a failure while closing the error stream is ignored
                    }
                }
                message.append(s.toString());
                return message.toString();
            } catch (IOException e) {
                Logger.error("get error failed ", e);
                // The exception's message may be null, so the exception itself is described then;
                // a second getResponseCode failure also ends up here.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
        // Null means the status was 2xx.
        return null;
    }

    @Override
    public final void close() {
        connection.disconnect();
    }
}
