/*
 * Tracks whether consent is needed and drives the consent-info request and form load against an
 * activity, reporting each step to EventAgent's listener. One shared instance is created lazily by
 * Companion.getInstance from the application context, and the constructor reads the consent status
 * once into needsConsent. Lifecycle events arriving in c toggle paused and, on destroy, call c on
 * the stored lifecycle and drop the activity. requestConsentInfo and loadConsentForm both stop
 * early through isInactive, so activity must be set, not finishing and not paused before either
 * does anything; their outcomes arrive in listener objects built with this manager.
 */
package com.synerix.android.admob.consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.internal.consent_sdk.zzd;

import java.util.Objects;

import app.common.lib.core.tools.event.EventAgent;
import app.common.lib.core.tools.event.EventListener;
import com.synerix.android.recorder.base.RecLogger;
import app.main.android.ads.consent.FormLoadFailureListener;
import app.main.android.ads.consent.FormLoadSuccessListener;
import app.main.android.ads.consent.InfoUpdateFailureListener;
import app.main.android.ads.consent.InfoUpdateSuccessListener;

import e.v.m_2;
import e.v.o_2;

import f.h.b.e.b;
import f.h.b.e.c;
import f.h.b.e.d_2;

public final class ConsentManager implements m_2 {
    public static final Companion Companion = new Companion();
    @SuppressLint("StaticFieldLeak")
    public static volatile ConsentManager instance;
    /**
     * This class only clears this field, on destroy; while it is null, isInactive is true and both
     * request methods return at once.
     */
    public Activity activity;
    public b consentForm;
    public final c consentInformation;
    public final Context context;
    /**
     * Read only on ON_DESTROY, where c is called on it with this if it is non-null.
     */
    public Lifecycle lifecycle;
    /**
     * Assigned in this class only by the constructor, so it reflects the status at creation time.
     */
    public boolean needsConsent;
    public boolean paused;

    public ConsentManager(Context context) {
        this.context = context;
        // Must come before the next line, because isConsentRequired reads this field.
        consentInformation = zzd.zza(context.getApplicationContext()).zzb();
        needsConsent = isConsentRequired();
    }

    @Override
    public void c(o_2 source, Lifecycle.Event event) {
        // Events other than resume, pause and destroy fall to default and change nothing.
        switch (event) {
            case ON_RESUME:
                if (RecLogger.isLoggable(3)) {
                    Log.d("ConsentManager", "onResume");
                }
                paused = false;
                break;
            case ON_PAUSE:
                if (RecLogger.isLoggable(3)) {
                    Log.d("ConsentManager", "onPause");
                }
                paused = true;
                break;
            case ON_DESTROY:
                if (RecLogger.isLoggable(3)) {
                    Log.d("ConsentManager", "onDestroy");
                }
                // Copied to a local before the null check; the activity is then dropped so the
                // shared manager stops holding it and isInactive turns true.
                Lifecycle lifecycle = this.lifecycle;
                if (lifecycle != null) {
                    lifecycle.c(this);
                }
                activity = null;
                break;
            default:
                break;
        }
    }

    // True when there is no usable activity to show consent UI on
    public final boolean isInactive() {
        Activity activity = this.activity;
        return activity == null || activity.isFinishing() || paused;
    }

    public final boolean isConsentRequired() {
        if (RecLogger.isLoggable(3)) {
            Log.d("ConsentManager", "consentStatus: " + consentInformation.getConsentStatus());
        }
        // The status is read fresh on each call; any value other than 2 gives false.
        return consentInformation.getConsentStatus() == 2;
    }

    public final void loadConsentForm(boolean showForm) {
        if (isInactive()) {
            return;
        }
        Context context = this.context;
        if (context != null) {
            if (RecLogger.isLoggable(5)) {
                Log.w("EventAgent", "event=consent_form_load, bundle=null");
            }
            EventListener listener = EventAgent.listener;
            if (listener != null) {
                listener.onEvent("consent_form_load", null);
            }
        }
        // showForm goes only to the success listener; the failure listener receives just this
        // manager.
        zzd.zza(this.context).zzc().zza(new FormLoadSuccessListener(this, showForm), new FormLoadFailureListener(this));
    }

    public final void logErrorEvent(String event, int errorCode) {
        // For example, logErrorEvent("x", 3) sends event x with a bundle holding errorCode 3.
        Context applicationContext = context.getApplicationContext();
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        if (applicationContext != null) {
            if (RecLogger.isLoggable(5)) {
                Log.w("EventAgent", "event=" + event + ", bundle=" + bundle);
            }
            EventListener listener = EventAgent.listener;
            if (listener != null) {
                listener.onEvent(event, bundle);
            }
        }
    }

    public final void requestConsentInfo(boolean showForm) {
        if (isInactive()) {
            return;
        }
        Context context = this.context;
        if (context != null) {
            if (RecLogger.isLoggable(5)) {
                Log.w("EventAgent", "event=consent_info_request, bundle=null");
            }
            EventListener listener = EventAgent.listener;
            if (listener != null) {
                listener.onEvent("consent_info_request", null);
            }
        }
        c consentInformation = this.consentInformation;
        Activity activity = this.activity;
        // Any thread that clears activity between the isInactive check and here turns this into a
        // NullPointerException.
        Objects.requireNonNull(activity);
        d_2.a builder = new d_2.a();
        builder.a = null;
        d_2 parameters = new d_2(builder);
        // Results come back asynchronously through the two listener objects; showForm is passed
        // only to the success side.
        consentInformation.requestConsentInfoUpdate(activity, parameters,
                new InfoUpdateSuccessListener(this, showForm), new InfoUpdateFailureListener(this));
    }

    public static final class Companion {
        public Companion() {
        }

        public final ConsentManager getInstance(Context context) {
            ConsentManager consentManager = ConsentManager.instance;
            if (consentManager == null) {
                // Checks instance without the lock and again inside it, with the Companion object
                // as the lock, so racing first calls build one manager; later calls ignore the
                // context argument.
                synchronized (this) {
                    consentManager = ConsentManager.instance;
                    if (consentManager == null) {
                        Context applicationContext = context.getApplicationContext();
                        consentManager = new ConsentManager(applicationContext);
                        ConsentManager.instance = consentManager;
                    }
                }
            }
            return consentManager;
        }
    }
}
