/*
 * Reports the package name, version, distribution channel and a persisted install uuid to a server
 * in a background coroutine. fetchOnlineVersion stores the listener and launches
 * onlineVersionCheck, which returns early when the saved version already matches. Otherwise it
 * creates the uuid if needed and calls reportAppChannelVersion. That function posts JSON
 * synchronously and saves the version only when the reply carries code 200, so a failed report is
 * sent again on a later call.
 */
package com.synerix.android.versioncontrol

import android.content.Context
import android.util.Log
import com.synerix.android.screen.recorder.ui.base.BaseLaunchActivity
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.synerix.android.fullapp.FullApp
import com.synerix.android.recorder.base.ServerHosts
import com.synerix.android.recorder.base.app.AppPrefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object VersionController {
    /**
     * Built lazily on the first report with the ServerHosts interceptor, then reused for later
     * reports.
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
        val request = Request.Builder().url(requestUrl)
            .post(postJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        try {
            // A blocking call on the coroutine's thread. Network failures and unparsable bodies,
            // including an empty one, throw and are logged by the catch below.
            val response = FirebasePerfOkHttpClient.execute(
                (client ?: OkHttpClient.Builder().addInterceptor(ServerHosts).build().also { client = it }).newCall(request)
            )
            response.use {
                if (response.isSuccessful) {
                    val result = response.body?.string() ?: ""
                    // A missing code field reads as -1, so only an explicit 200 records this
                    // version as reported.
                    if (JSONObject(result).optInt("code", -1) == 200) {
                        context.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE).edit()
                            .putString("key_report_success_version", appVersion).apply()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("VersionController::", "ReportAppChannelVersionTask", e)
        }
    }

    /**
     * Reports this version with the app's channel and install id, until the server has taken it
     * (its pref then holds the version).
     */
    private fun onlineVersionCheck(
        localVersion: String,
        context: Context?,
        fileFetch: BaseLaunchActivity.OnlineVersionCallback?,
        packageName: String
    ) {
        context ?: return
        val prefs = context.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE)
        if (prefs.getString("key_report_success_version", null) == localVersion) return
        var uuid = AppPrefs.getString("firebase_uuid")
        // Generated once and stored, so every later report sends the same uuid.
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString()
            AppPrefs.putString("firebase_uuid", uuid)
        }
        // Empty when the application context is not a FullApp.
        val channel = (context.applicationContext as? FullApp)?.channel.orEmpty()
        reportAppChannelVersion(context, channel, packageName, localVersion, uuid)
    }

    fun fetchOnlineVersion(
        context: Context?,
        packageName: String,
        localVersion: String,
        listener: BaseLaunchActivity.VersionUpdateListener?,
        fileFetch: BaseLaunchActivity.OnlineVersionCallback?
    ) {
        // Stored on the singleton, so each call replaces the previous listener.
        VersionController.listener = listener
        // GlobalScope.launch uses Dispatchers.Default, so the blocking request stays off the
        // caller's thread, and the job is tied to no lifecycle.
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
