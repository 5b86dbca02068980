// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// here serves. Only the members the app calls; custom keys, log lines and non-fatal exceptions are
// recorded in memory and to the log instead of being sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final Map<String, String> customKeys = new LinkedHashMap<>();
    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w(TAG, "non-fatal recorded", throwable);
    }

    public synchronized void log(String message) {
        logs.add(message);
        Log.i(TAG, message);
    }

    public void setCustomKey(String key, String value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        putKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, int value) {
        putKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        putKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, float value) {
        putKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, double value) {
        putKey(key, String.valueOf(value));
    }

    private synchronized void putKey(String key, String value) {
        customKeys.put(key, value);
        Log.i(TAG, "key " + key + "=" + value);
    }
}
