package com.brivatix.core.worker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import callbacks.WakeListener;
import callbacks.WorkListener;

import appcontext.AppContextHolder;
import env.EnvironmentChecker;

import java.util.Objects;

import keepalive.KeepAliveManager;
import keepalive.KeepAliveTask;

import reporting.WakeReporter;

import runtime.TaskExecutor;

import services.ServiceRegistry;

import tracking.WakeTracker;

public class HighPriorityWork extends MWorker {
    public static void handleWorkRequest(Context context, String str) {
        Pair<Boolean, Boolean> status = EnvironmentChecker.check(context);
        if (((Boolean) status.first).booleanValue() || ((Boolean) status.second).booleanValue()) {
            String tag = "worker-" + str;
            if (!TextUtils.equals(str, "EXIT")) {
                Context appContext = AppContextHolder.get();
                WakeListener wakeListener = ServiceRegistry.getWakeListener();
                if (wakeListener != null) {
                    wakeListener.onWake();
                }
                WakeTracker.getInstance().record(tag);
            }
            WakeReporter.report(AppContextHolder.get(), tag);
        }
        WorkListener workListener = ServiceRegistry.getWorkListener();
        if (workListener != null) {
            workListener.onWork();
        }
        String workerTag = "worker-" + str;
        KeepAliveManager manager = KeepAliveManager.getInstance();
        Objects.requireNonNull(manager);
        TaskExecutor.getInstance().execute(new KeepAliveTask(manager), 2);
        int i = (KeepAliveManager.sequence + 47) % 128;
        KeepAliveManager.phase = i;
        int i2 = i % 2;
        KeepAliveManager.getInstance().trigger(workerTag, false);
    }

    public HighPriorityWork(Context context, WorkerParameters workerParameters) {
        super(context, "HighPriority", workerParameters);
    }

    @Override
    public final ListenableWorker.Result executeWork() {
        try {
            handleWorkRequest(getApplicationContext(), getInputData().getString("from"));
        } catch (Exception unused) {
        }
        return ListenableWorker.Result.success();
    }
}
