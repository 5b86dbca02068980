/*
 * Handles clicks on the save notifications after an export. A progress click reuses the incoming
 * intent to open SaveActivity. A finish click reads the parcelled IntentData from the extras and,
 * on success with a uri, posts to the SaveSuccessEvents LiveData matching the target type and
 * cancels the notification; otherwise it posts a saveFailed event. Every received intent is logged
 * first.
 */
package com.synerix.android.lib.media.fulleditor.save.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.synerix.android.lib.media.fulleditor.save.bean.TargetType;
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity;
import com.synerix.android.recorder.base.LatestDataMgr;

import com.synerix.android.recorder.base.RecLogger;
import app.main.android.base.util.events.SaveErrorEvents;
import app.main.android.base.util.events.SaveSuccessEvents;
import app.main.android.feature.editor.save.service.log.ExportLogMessage;
import app.main.android.feature.editor.save.service.log.ReceiveLogMessage;

public class NotificationClickReceiver extends BroadcastReceiver {
    public static final int defaultCode = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        RecLogger.log("***", new ReceiveLogMessage(intent));
        if ("PROGRESS_NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {
            // The incoming intent is retargeted rather than copied, so SaveActivity receives every
            // extra the notification carried.
            intent.setClass(context, SaveActivity.class);
            intent.setFlags(268435456);
            context.startActivity(intent);
        } else if ("FINISH_NOTIFICATION_CLICK_ACTION".equals(intent.getAction())) {

            // Missing extras, or a missing or differently typed EXPORT_INTENT_DATA entry, throw
            // below and land in the catch, which only prints the trace, so no success or failure
            // event is posted.
            try {
                Bundle data = intent.getExtras();
                IntentData intentData = (IntentData) data.getParcelable("EXPORT_INTENT_DATA");
                Uri uri = intentData.uri;
                // A result flagged success but with a null uri takes the failure branch.
                if (intentData.success && uri != null) {
                    RecLogger.log("***", new ExportLogMessage(intentData));
                    if (intentData.targetType == TargetType.VIDEO) {
                        SaveSuccessEvents.videoSaved.setValue(SaveSuccessEvents.createEvent(context, uri));
                    } else if (intentData.targetType == TargetType.GIF) {
                        SaveSuccessEvents.gifSaved.setValue(SaveSuccessEvents.createEvent(context, uri));
                    } else if (intentData.targetType == TargetType.MP3) {
                        // Only MP3 results also record the uri as the latest audio entry before
                        // posting the event.
                        LatestDataMgr.INSTANCE.setLatestAudioUri(uri.toString());
                        SaveSuccessEvents.mp3Saved.setValue(SaveSuccessEvents.createEvent(context, uri));
                    }
                    int notificationId = SaveService.NOTIFICATION_ID;
                    NotificationManager service = (NotificationManager) context.getSystemService("notification");
                    if (service != null) {
                        // Cancellation runs for every successful result, including a target type
                        // matched by none of the branches above.
                        service.cancel(1234);
                    }
                } else {
                    // The failure event is created with an empty string.
                    SaveErrorEvents.saveFailed.setValue(SaveErrorEvents.INSTANCE.createEvent(context, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
