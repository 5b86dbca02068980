package com.synerix.android.recorder.base.bean

import com.google.gson.annotations.SerializedName

/**
 * Remote config that switches the file log on for some devices until [limitTime] (ms).
 */
data class RemoteLogParams(
    @SerializedName("limit_time") val limitTime: Long = 0L,
    @SerializedName("app_version") val appVersion: String = "",
    @SerializedName("model") val model: String = "",
    @SerializedName("uuid") val uuid: String = "",
    @SerializedName("sample_rate") val sampleRate: Double = 0.0,
    @SerializedName("log_level") val logLevel: Int = 7
)
