package com.synerix.android.lib.recorder.util

/** The simple class name of an object, for log and event texts. */
fun Any.describe(): String = javaClass.simpleName
