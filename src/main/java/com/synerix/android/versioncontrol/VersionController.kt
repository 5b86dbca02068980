package com.synerix.android.versioncontrol

import android.content.Context
import android.util.Log
import com.synerix.android.screen.recorder.ui.base.BaseLaunchActivity
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object VersionController {
    /**
     * One client is created on first use and kept, so every call shares its connection pool.
     */
    private var client: OkHttpClient? = null
    private var listener: BaseLaunchActivity.VersionUpdateListener? = null

    private fun reportAppChannelVersion(
        context: Context,
        distChannel: String,
        appPackageName: String,
        appVersion: String,
        uuid: String
    ) {
        val requestUrl = "https://report.example/reportAppChannelVersion"
        val postJson = JSONObject().apply {
            put("app_package_name", appPackageName)
            put("app_dist_channel", distChannel)
            put("app_version", appVersion)
            put("app_uuid", uuid)
        }
        val request = Request.Builder().g(requestUrl)
            .e(postJson.toString().toRequestBody(MediaType.b("application/json; charset=utf-8"))).b()
        try {
            // execute blocks until the response arrives, so this must run off the main thread.
            val response = FirebasePerfOkHttpClient.execute(
                (client ?: OkHttpClient().also { client = it }).newCall(request)
            )
            if (response.c()) {
                // A missing body becomes "". That makes JSONObject throw, the exception is logged
                // below, and nothing is saved.
                val result = response.body?.string() ?: ""
                // The saved version changes only when the body itself reports code 200, not just
                // on an HTTP success.
                if (JSONObject(result).optInt("code", -1) == 200) {
                    context.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE).edit()
                        .putString("key_report_success_version", appVersion).apply()
                }
            }
        } catch (e: Exception) {
            Log.e("VersionController::", "ReportAppChannelVersionTask", e)
        }
    }

    fun fetchOnlineVersion(
        context: Context?,
        packageName: String,
        localVersion: String,
        listener: BaseLaunchActivity.VersionUpdateListener?,
        fileFetch: BaseLaunchActivity.OnlineVersionCallback?
    ) {
        // Only the most recent listener is kept. Each call replaces the one before.
        VersionController.listener = listener
        // GlobalScope is not tied to any activity, so the check keeps running after the caller
        // finishes.
        GlobalScope.launch {
            onlineVersionCheck(
                localVersion,
                context,
                fileFetch,
                packageName
            )
        }
    }
}
