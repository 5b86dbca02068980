/*
 * Receives the recording notification's action broadcasts and turns each into a RecordController
 * event tagged with the source notification. Before any dispatch it collapses the status bar panel
 * by reflection for every intent whose action is not EXIT, including a null intent or null action.
 * START may open MuteTipsActivity instead of recording, GOTO_HOME also sets HomeSignals.gotoHome,
 * and TAKE_SNAPSHOT launches a coroutine rather than dispatching. Unknown actions do nothing
 * beyond the collapse.
 */
package com.synerix.android.lib.recorder.ui.controller.notification.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerix.android.lib.recorder.ui.controller.ControlEvent;
import com.synerix.android.lib.recorder.ui.controller.RecordController;
import com.synerix.android.lib.recorder.ui.other.MuteTipsActivity;
import com.synerix.android.recorder.base.app.AppPrefs;

import java.util.Objects;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.main.android.feature.recorder.controller.home.HomeSignals;

import com.synerix.android.lib.recorder.ui.controller.notification.HandleIntentSnapShotKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class NotificationGate extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction;
        // isExit is null when the intent or its action is null, TRUE only for the EXIT action and
        // FALSE otherwise; Objects.equals below treats null like FALSE.
        Boolean isExit = (intent == null || (intentAction = intent.getAction()) == null) ? null : intentAction.contentEquals("com.synerix.android.screenrecord.action.EXIT");
        Boolean trueValue = Boolean.TRUE;

        // Collapse the status bar panel unless the action is EXIT
        if (!Objects.equals(isExit, trueValue) && context != null) {
            try {
                // The service is typed only as Object, so collapsePanels is found by reflection; a
                // null service, a missing method or a refused call throws and is only logged, and
                // dispatch still runs.
                Object statusBar = context.getSystemService("statusbar");
                statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
            } catch (Exception e) {
                Log.e("exception", e.toString(), e);
            }
        }

        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.synerix.android.screenrecord.action.GOTO_HOME": {
                        MutableLiveData<Boolean> homeSignal = HomeSignals.gotoHome;
                        // The LiveData signal is set before the GotoHome event is dispatched.
                        if (homeSignal != null) {
                            homeSignal.setValue(trueValue);
                        }
                        RecordController.INSTANCE.dispatch(ControlEvent.GotoHome, "notification", null);
                        break;
                    }
                    case "com.synerix.android.screenrecord.action.START": {
                        // Records straight away when mute tips are off, already dismissed, or
                        // there is no context to start an activity from; with tips on, not
                        // dismissed and a context, MuteTipsActivity opens instead and no
                        // StartRecord is dispatched here.
                        if (!AppPrefs.INSTANCE.isMuteTipsEnabled() || AppPrefs.INSTANCE.isMuteTipsDismissed() || context == null) {
                            RecordController.INSTANCE.dispatch(ControlEvent.StartRecord, "notification", null);
                            break;
                        } else {
                            Intent intent1 = new Intent(context, MuteTipsActivity.class);
                            intent1.addFlags(268435456);
                            intent1.addFlags(32768);
                            // Passes the same notification source tag that the controller
                            // dispatches use.
                            intent1.putExtra("key_from", "notification");
                            context.startActivity(intent1);
                            break;
                        }
                    }
                    case "com.synerix.android.screenrecord.action.STOP": {
                        RecordController.INSTANCE.dispatch(ControlEvent.StopRecord, "notification", null);
                        break;
                    }
                    case "com.synerix.android.screenrecord.action.PAUSE": {
                        RecordController.INSTANCE.dispatch(ControlEvent.PauseRecord, "notification", null);
                        break;
                    }
                    case "com.synerix.android.screenrecord.action.RESUME": {
                        RecordController.INSTANCE.dispatch(ControlEvent.ResumeRecord, "notification", null);
                        break;
                    }
                    case "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT": {
                        // GlobalScope is not tied to this receiver, so the snapshot handler can
                        // keep running after onReceive returns; Dispatchers.getMain runs it on the
                        // main thread.
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                                (scope, continuation) -> HandleIntentSnapShotKt.handleIntentSnapShot(continuation));
                        break;
                    }
                    case "com.synerix.android.screenrecord.action.EXIT": {
                        // EXIT is the one action for which the panel was not collapsed above.
                        RecordController.INSTANCE.dispatch(ControlEvent.Exit, "notification", null);
                        break;
                    }

                    case "com.synerix.android.screenrecord.action.BRUSH": {
                        RecordController.INSTANCE.dispatch(ControlEvent.Brush, "notification", null);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
