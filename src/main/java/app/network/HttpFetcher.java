/*
 * Opens an HTTP GET to a URL, with the connection wrapped for Firebase Performance monitoring, and
 * returns it as an HttpResult.
 */
package app.network;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {

    @NonNull
    public static HttpResult open(@NonNull String url) throws IOException {
        // The cast assumes an http or https URL.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        connection.setRequestMethod("GET");
        connection.connect();
        return new HttpResult(connection);
    }

}
