package com.synerix.android.lib.recorder.ui.controller

import android.graphics.RectF
import android.os.Build

/** The commands that the notification, the floating window and the app send to the recorder. */
enum class ControlEvent {
    StartRecord,
    StopRecord,
    PauseRecord,
    ResumeRecord,
    TakeSnapShot,
    SkipCountDown,
    Exit,
    Brush,
    GotoHome,
    GotoMediaList
}

/** One command, where it came from ("notification", "popup", "shake", ...) and the area to record. */
data class ControlEventPayload(val from: String, val event: ControlEvent, val rect: RectF?)

/** Posting notifications needs the runtime permission from Android 13 on. */
fun needsNotificationPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
