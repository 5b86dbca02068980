package com.synerix.android.lib.recorder.util

import android.app.Activity

/** The activity's class name, for the logs. */
fun activityName(activity: Activity): String = activity.javaClass.simpleName
