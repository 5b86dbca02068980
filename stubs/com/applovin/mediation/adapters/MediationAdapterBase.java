// Stand-in for AppLovin MAX (not served here): what the adapters share: the SDK, a log, a thread pool for
// their slow work and the fetch of an ad's image.
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.util.Log;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class MediationAdapterBase implements MaxAdapter {
    private static final ExecutorService CACHING = Executors.newCachedThreadPool();

    /**
     * The SDK is dropped in this stub, whereas AppLovin MAX's base keeps it and hands it to its
     * subclasses.
     */
    protected MediationAdapterBase(AppLovinSdk sdk) {
    }

    public abstract void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity, MaxNativeAdAdapterListener listener);

    protected void log(String message) {
        Log.i(getClass().getSimpleName(), message);
    }

    protected void e(String message, Throwable throwable) {
        Log.e(getClass().getSimpleName(), message, throwable);
    }

    protected ExecutorService getCachingExecutorService() {
        return CACHING;
    }

    protected Future<Drawable> createDrawableFuture(String url, Resources resources) {
        return CACHING.submit(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            }
        });
    }
}
