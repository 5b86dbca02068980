/*
 * Hosts a support chat inside a WebView and gates it behind a name/email/password form until a
 * name and email have been saved. onPostCreate either shows the form or resumes straight away with
 * the saved values, and both paths go through initConversation. That method calls
 * startConversation off the main thread and, on success, saves the profile, keeps the returned
 * conversation and loads its url, or closes the screen on failure. The page can call back through
 * the "android" bridge to open a rating dialog; dismissing the dialog clears the conversation and
 * posts a notification that reopens this activity.
 */
package com.synerix.android.screen.recorder.ui.chat

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationCompat
import com.synerix.android.recorder.base.BaseActivity
import model.UserInfo as AppInfo
import model.FeedbackRequest as ChatProfile
import com.synerix.android.common.lib.util.isBelowO
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.chat.http.HttpUtils
import appinfo.AppInfo as AppConfigInfo
import databinding.ActivityChatWebBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.synerix.android.recorder.base.RecLogger as AppLog
import response.TicketResponse as Conversation
import common.NotificationHelper
import com.synerix.android.lib.recorder.util.DeviceUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.IOException
import java.util.UUID

class ChatActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate; onPostCreate, setLoading and the JS bridge all assume it
     * is already set.
     */
    lateinit var binding: ActivityChatWebBinding

    /**
     * userName and userEmail are overwritten by initConversation before the result is checked, so
     * after a failed attempt they still hold the values that were tried.
     */
    var userName: String? = ""
    var userEmail: String? = ""

    /**
     * The launcher passes the picked Uri to this callback and then clears it, so each callback
     * gets at most one reply.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Written on the IO thread after a successful start and read on the UI thread by jsAndroid;
     * set back to null when the rating dialog closes.
     */
    var conversation: Conversation? = null

    /**
     * RESULT_CANCELED is 0, so a cancelled pick is skipped while any other result code is
     * accepted.
     */
    val filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != 0) {
            val data = result.data
            val uri = data?.data
            // A result that carries no Uri leaves the callback uncalled.
            if (uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
            }
        }
        // Cleared on every result, picked or not, so a stale callback is never answered twice.
        filePathCallback = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        // JavaScript must be on for the page to reach the bridge, which it calls as
        // window.android.jsAndroid(...).
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.addJavascriptInterface(JSInterface(), "android")
        setTitleText(getString(R.string.chat_title))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // takeIf turns a blank stored value into null, so a whitespace-only name counts as missing
        // and sends the user back to the form.
        val name = AppPrefs.getPrefs().getString("chat_user", "")?.takeIf { it.isNotBlank() }
        val email = AppPrefs.getPrefs().getString("chat_email", "")?.takeIf { it.isNotBlank() }
        if (name == null || email == null) {
            binding.userInfoLayout.visibility = View.VISIBLE
            binding.webContainer.visibility = View.GONE
            // Submit stays disabled until all three fields are non-blank; for example, a filled
            // name and email with an empty password keeps it off.
            val formTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    binding.tvSubmit.isEnabled =
                        binding.etUserName.content.isNotBlank() && binding.etUserEmail.content.isNotBlank() && binding.etPassword.content.isNotBlank()
                }
            }
            binding.etUserName.addTextWatcher(formTextWatcher)
            binding.etUserEmail.addTextWatcher(formTextWatcher)
            binding.etPassword.addTextWatcher(formTextWatcher)
            binding.tvSubmit.setOnClickListener {
                val userName = binding.etUserName.content
                val userEmail = binding.etUserEmail.content
                val password = binding.etPassword.content
                // isFirst is true here, so startConversation is asked to open a new conversation.
                initConversation(ChatProfile(userName, userEmail, password), true)
            }
        } else {
            // The resume path sends an empty password and isFirst false, which selects the wakeup
            // request.
            val params = ChatProfile(name, email, "")
            // Each log message goes to logcat and, depending on the two flags, also to the
            // in-memory cache and the log file; the same pattern repeats below.
            if (AppLog.isLoggable(3)) {
                val msg = "Thread[" + Thread.currentThread().name + "]: " + "再次进入会话，恢复会话：" + params
                Log.d("vidma-chat", msg)
                if (AppLog.cacheEnabled) {
                    AppLog.logCache.add(Pair("vidma-chat", msg))
                }
                if (AppLog.fileLogEnabled) {
                    L.write("vidma-chat", msg)
                }
            }
            initConversation(params, false)
        }
    }

    fun initConversation(params: ChatProfile, isFirst: Boolean) {
        // Called on the main thread, so the loading overlay appears before the network work
        // starts.
        setLoading(true)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // !isFirst becomes preventNewConversation, so the resume path wakes the saved
                // conversation and the form path creates one.
                val conversation = startConversation(this@ChatActivity, this@ChatActivity, params, !isFirst)
                userName = params.name
                userEmail = params.email
                // Name and email are saved only when a conversation came back and both strings are
                // non-empty; anything else ends in finish().
                if (conversation != null && userName!!.isNotEmpty() && userEmail!!.isNotEmpty()) {
                    // 保存用户信息
                    AppPrefs.putString("chat_user", params.name)
                    AppPrefs.putString("chat_email", params.email)
                    if (AppLog.isLoggable(3)) {
                        val msg = "Thread[" + Thread.currentThread().name + "]: 进入会话成功，持久化用户资料"
                        Log.d("vidma-chat", msg)
                        if (AppLog.cacheEnabled) {
                            AppLog.logCache.add(Pair("vidma-chat", msg))
                        }
                        if (AppLog.fileLogEnabled) {
                            L.write("vidma-chat", msg)
                        }
                    }
                    // Stored before switching threads so the bridge can find it as soon as the
                    // page loads.
                    this@ChatActivity.conversation =
                        conversation // 会话成功
                    // Switching to Main and then posting to the root view queues the UI change
                    // behind pending view work.
                    launch(Dispatchers.Main) {
                        binding.root.post {
                            setLoading(false)
                            binding.webView.loadUrl(conversation!!.url)
                            binding.userInfoLayout.visibility = View.GONE
                            binding.webContainer.visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (AppLog.isLoggable(3)) {
                        val msg = "Thread[" + Thread.currentThread().name + "]: 进入会话失败"
                        Log.d("vidma-chat", msg)
                        if (AppLog.cacheEnabled) {
                            AppLog.logCache.add(Pair("vidma-chat", msg))
                        }
                        if (AppLog.fileLogEnabled) {
                            L.write("vidma-chat", msg)
                        }
                    }
                    launch(Dispatchers.Main) {
                        binding.root.post {
                            finish()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (AppLog.isLoggable(3)) {
                    val msg = "Thread[" + Thread.currentThread().name + "]: " + "进入会话失败: " + e
                    Log.d("vidma-chat", msg)
                    if (AppLog.cacheEnabled) {
                        AppLog.logCache.add(Pair("vidma-chat", msg))
                    }
                    if (AppLog.fileLogEnabled) {
                        L.write("vidma-chat", msg)
                    }
                }
                launch(Dispatchers.Main) {
                    setLoading(false)
                    finish()
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the views' layout space, so hiding the overlay does not
     * shift the layout.
     */
    fun setLoading(isLoading: Boolean) {
        binding.loadingView.setAnimationDuration(2000L)
        binding.loadingMask.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    inner class JSInterface {

        @JavascriptInterface
        fun jsAndroid(msg: String) {
            // Bridge calls arrive off the UI thread, so the dialog work is moved onto it.
            runOnUiThread {
                // Copied to a local so that the null check and the dialog use the same value.
                val conv = conversation
                if (conv != null && !isDestroyed) {
                    val dialog: Dialog = ChatScoreDialog(this@ChatActivity, conv)
                    // Clearing the conversation makes later bridge calls do nothing until a new
                    // conversation starts.
                    dialog.setOnDismissListener {
                        conversation = null
                        showChatNotification(this@ChatActivity)
                    }
                    dialog.show()
                }
            }
        }
    }

    companion object {

        // Opens a new conversation, or wakes up the saved one when preventNewConversation is set.
        @JvmStatic
        @Throws(IOException::class)
        suspend fun startConversation(
            activity: ChatActivity,
            context: Context,
            chatProfile: ChatProfile,
            preventNewConversation: Boolean
        ): Conversation? {
            // The id is created once and kept in preferences, so every request from this install
            // sends the same value until the preferences are cleared.
            var cachedUUID = AppPrefs.getPrefs().getString("firebase_uuid", "").orEmpty()
            if (cachedUUID.isEmpty()) {
                cachedUUID = UUID.randomUUID().toString()
                AppPrefs.putString("firebase_uuid", cachedUUID)
            }
            val appInfo = AppInfo(
                cachedUUID,
                activity.packageName,
                AppConfigInfo.versionName,
                DeviceUtils.getOsVersion()
            )
            // The two branches differ only in the action string passed to HttpUtils.fetchResponse.
            return if (preventNewConversation) {
                HttpUtils.fetchResponse(context, "wakeup", chatProfile, appInfo)
            } else {
                HttpUtils.fetchResponse(context, "new", chatProfile, appInfo)
            }
        }

        @JvmStatic
        fun showChatNotification(activity: ChatActivity) {
            val notificationChannelId = "atlas_screen_record"
            // The channel is created only where channels exist, and only once; later calls find
            // the channel and skip this step.
            if (!isBelowO() && NotificationHelper.getManager(activity).getNotificationChannel(notificationChannelId) == null) {
                val notificationManager = NotificationHelper.getManager(activity)
                val notificationChannelName: CharSequence =
                    activity.getString(R.string.app_name)
                // Low importance, with no vibration, lights or badge, keeps the chat prompt quiet.
                val importance = NotificationManager.IMPORTANCE_LOW
                val notificationChannel =
                    NotificationChannel(
                        notificationChannelId,
                        notificationChannelName,
                        importance
                    )
                notificationChannel.description = activity.getString(R.string.app_name)
                notificationChannel.enableVibration(false)
                notificationChannel.enableLights(false)
                notificationChannel.setShowBadge(false)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            val builder = NotificationCompat.Builder(activity, notificationChannelId)
            builder.setSmallIcon(R.drawable.ic_notification_icon)
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
            builder.setCategory("service")
            builder.setContentTitle(activity.getString(R.string.chat_title))
            builder.setContentText(activity.getString(R.string.chat_notification_title))
            // The notification disappears when tapped.
            builder.setAutoCancel(true)
            val i = Intent(activity, ChatActivity::class.java)
            // NEW_TASK is needed because the intent may be started from outside an activity stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Request code 1000 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
            // the same intent; the immutable flag is added on API 23 and higher.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    activity, 1000, i,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
            // The fixed id 1010 makes repeated calls replace one notification instead of stacking
            // new ones.
            NotificationHelper.getManager(activity).notify(1010, builder.build())
        }
    }
}
