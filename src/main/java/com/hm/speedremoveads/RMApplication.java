/*
 * Sets up the application at startup. It reads an asset's text, converts it and parses it as a
 * JSON array whose strings are added to the shared holder's entries list. It then schedules a task
 * on a new background thread and registers activity lifecycle callbacks. A failure while loading
 * is printed and skipped, so the later steps still run.
 */
package com.hm.speedremoveads;

import OooO00o.StringHelper;

import OooO0OO.ActivityCallbacks;
import OooO0OO.SingletonHolder;
import OooO0OO.DelayedTask;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.synerix.android.fullapp.FullApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class RMApplication extends FullApp {

    @Override
    public final void onCreate() {
        super.onCreate();

        SingletonHolder holder = SingletonHolder.getInstance();

        // Read an encoded asset, decode it and store each JSON array entry in the holder.
        try {
            InputStream inputStream = getAssets().open(StringHelper.convert("", ""));
            // Lines are appended without separators, so line breaks in the asset are dropped
            // before conversion.
            StringBuffer content = new StringBuffer();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        inputStream.close();
                        break;
                    }
                    content.append(line);
                }
            }
            // If the stream is null or empty, parsing is skipped and the holder's entries stay
            // unchanged.
            if (!TextUtils.isEmpty(content.toString())) {
                String decoded = StringHelper.convert(content.toString(), StringHelper.convert("", ""));
                JSONArray entries = new JSONArray(decoded);
                for (int i = 0; i < entries.length(); i++) {
                    holder.entries.add(entries.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HandlerThread handlerThread = new HandlerThread(StringHelper.convert("", ""));
        handlerThread.start();

        // The task runs on the background thread's looper about one second after startup, off the
        // main thread.
        new Handler(handlerThread.getLooper()).postDelayed(new DelayedTask(this, 0), 1000L);

        registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }
}
