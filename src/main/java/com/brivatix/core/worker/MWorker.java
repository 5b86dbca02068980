package com.brivatix.core.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import appcontext.AppContextHolder;

import java.util.HashMap;

import com.synerix.android.recorder.base.RecLogger;

import runtime.AppStateMonitor;

import san.identity.hasHBSucceed;

import analytics.Analytics;

import wakeup.WakeUpStats;

public abstract class MWorker extends Worker {
    public final String portal;

    public abstract ListenableWorker.Result executeWork();

    public MWorker(Context context, String str, WorkerParameters workerParameters) {
        super(context, workerParameters);
        AppContextHolder.init(context);
        this.portal = str;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        String from = getInputData().getString("from");
        Context applicationContext = getApplicationContext();
        boolean enabled = WakeUpStats.enabled;
        if (enabled && !TextUtils.isEmpty("job_scheduler")) {
            boolean andSet = WakeUpStats.awakened.getAndSet(true);
            HashMap hashMap = new HashMap();
            hashMap.put("cold_boot", Boolean.toString(!andSet));
            hashMap.put("portal", "job_scheduler");
            hashMap.put("gaid", hasHBSucceed.getGaid(applicationContext));
            if (!TextUtils.isEmpty(from)) {
                hashMap.put("cause", from);
            }
            RecLogger.debug("WakeUpStats", new StringBuilder("#onEvent[Alive_WakeUp]  Info = ").append(hashMap.toString()).toString());
            Analytics.onEvent(applicationContext, "Alive_WakeUp", hashMap);
        }
        ListenableWorker.Result result = executeWork();
        Context applicationContext2 = getApplicationContext();
        String str = this.portal;
        try {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("portal", str);
            hashMap2.put("from", from);
            hashMap2.put("tags", getTags().toString());
            boolean inBackground = false;
            if (AppStateMonitor.getInstance().activeCount.get() <= 0) {
                inBackground = true;
            }
            hashMap2.put("foreground", String.valueOf(!inBackground));
            RecLogger.debug("BG_Worker", hashMap2.toString());
            Analytics.onEvent(applicationContext2, "BG_Worker", hashMap2);
        } catch (Exception unused) {
        }
        return result;
    }
}
