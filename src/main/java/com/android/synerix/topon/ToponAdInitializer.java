/*
 * An androidx.startup initializer that adds the ToponAds singleton to AdRegistry when the app
 * starts and hands that same object back as the created component.
 */
package com.android.synerix.topon;

import android.content.Context;

import ads.AdRegistry;

import java.util.List;

import kotlin.collections.EmptyList;

import androidx.startup.Initializer;

import toponads.ToponAds;

public final class ToponAdInitializer implements Initializer<Object> {
    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means the startup library has no other initializer to run ahead of this
        // one.
        return EmptyList.INSTANCE;
    }

    // Registers the TopOn ads instance and returns it as the created component.
    @Override
    public final Object create(Context context) {
        AdRegistry registry = AdRegistry.INSTANCE;
        ToponAds toponAds = ToponAds.INSTANCE;
        registry.register(toponAds);
        return toponAds;
    }
}
