// Stand-in for Firebase Performance Monitoring's OkHttp wrapper (com.google.firebase:firebase-perf),
// which no registry here serves: runs the call and logs how long it took instead of reporting it.
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        long start = System.currentTimeMillis();
        Response response = call.execute();
        Log.i("FirebasePerf", call.request().url() + " " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
