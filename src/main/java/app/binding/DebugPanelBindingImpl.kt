package app.binding

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.os.Process
import android.util.SparseIntArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import billing.BillingState
import callback.ClickListener
import com.synerix.android.lib.media.editor.ui.IdleTaskHandler
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.util.CrashKeyReporter
import com.synerix.android.recorder.base.ad.AppLifeCycleAgent
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.updateShareState
import com.synerix.android.recorder.base.utils.MemoryUtil
import com.synerix.android.screen.recorder.ui.debug.CodecInfoActivity
import com.synerix.android.screen.recorder.ui.debug.DebugModel
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.AppContextHolder
import common.HandlerHolder
import core.LogConstants as LogConfig
import com.synerix.android.recorder.base.RRemoteConfigUtil as RemoteConfigStore
import logging.LogReporter
import notification.NotificationHelper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.nio.ByteBuffer

/**
 * Binds the debug settings layout. The objects array has 35 slots, filled by mapBindings in the
 * secondary constructor. Slots 19 to 34 come from viewIdIndices and the lower slots from layout
 * tags. Each cast here must match the view type at that slot, or construction throws
 * ClassCastException.
 */
class DebugPanelBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    view: View,
    objects: Array<Any?>
) :
    DebugSettingsBinding(
        bindingComponent, view,
        objects[28] as SwitchCompat,
        objects[22] as AppCompatSpinner,
        objects[23] as SwitchCompat,
        objects[25] as SwitchCompat,
        objects[24] as SwitchCompat,
        objects[1] as LinearLayout,
        objects[3] as LinearLayout,
        objects[4] as LinearLayout,
        objects[31] as SwitchCompat,
        objects[19] as SwitchCompat,
        objects[30] as AppCompatSpinner,
        objects[20] as SwitchCompat,
        objects[32] as SwitchCompat,
        objects[33] as SwitchCompat,
        objects[34] as SwitchCompat,
        objects[2] as LinearLayout,
        objects[27] as SwitchCompat
    ), ClickListener.ClickHandler {
    companion object {
        @JvmField
        val viewIdIndices: SparseIntArray?

        init {
            // Maps a view id to its slot in objects. A number here must equal the index cast for
            // that view in the constructor. The slot count of 35 passed to mapBindings must stay
            // above the largest slot, 34.
            viewIdIndices = SparseIntArray().apply {
                put(R.id.show_log_switch, 19)
                put(R.id.speed_mode_switch, 20)
                put(R.id.switch_debug_country, 21)
                put(R.id.debug_country_sp, 22)
                put(R.id.debug_country_switch, 23)
                put(R.id.lite_full_switch, 24)
                put(R.id.full_edit_text_switch, 25)
                put(R.id.camera_switch, 26)
                put(R.id.vip_switch, 27)
                put(R.id.auto_pause_resume, 28)
                put(R.id.lLMockPhone, 29)
                put(R.id.spMockBrand, 30)
                put(R.id.scMock, 31)
                put(R.id.switchOutOfSpace, 32)
                put(R.id.switchRepairFail, 33)
                put(R.id.switchSilent, 34)
            }
        }
    }

    /**
     * Bit 0x1 marks a model change and bit 0x2 marks a full rebind. It starts at -1 so every bit
     * is set until invalidateAll runs at the end of init.
     */
    @JvmField
    var dirtyFlags: Long = -1

    @JvmField
    val codecInfoRow: LinearLayout
    @JvmField
    val trimMemoryRow: LinearLayout
    @JvmField
    val shareRow: LinearLayout
    @JvmField
    val floodRow: LinearLayout
    @JvmField
    val consumeRow: LinearLayout
    @JvmField
    val stopRecorderRow: LinearLayout
    @JvmField
    val allocateRow: LinearLayout
    @JvmField
    val gcRow: LinearLayout
    @JvmField
    val adInspectorRow: LinearLayout
    @JvmField
    val emptyClickRow: LinearLayout
    @JvmField
    val killRow: LinearLayout
    @JvmField
    val restartRow: LinearLayout
    @JvmField
    val infoRow: LinearLayout
    @JvmField
    val uploadLogRow: LinearLayout

    @JvmField
    val mCallback8: ClickListener?
    @JvmField
    val mCallback6: ClickListener?
    @JvmField
    val mCallback18: ClickListener?
    @JvmField
    val mCallback4: ClickListener?
    @JvmField
    val mCallback16: ClickListener?
    @JvmField
    val mCallback2: ClickListener?
    @JvmField
    val mCallback14: ClickListener?
    @JvmField
    val mCallback10: ClickListener?
    @JvmField
    val mCallback11: ClickListener?
    @JvmField
    val mCallback1: ClickListener?
    @JvmField
    val mCallback9: ClickListener?
    @JvmField
    val mCallback17: ClickListener?
    @JvmField
    val mCallback7: ClickListener?
    @JvmField
    val mCallback15: ClickListener?
    @JvmField
    val mCallback5: ClickListener?
    @JvmField
    val mCallback13: ClickListener?
    @JvmField
    val mCallback3: ClickListener?
    @JvmField
    val mCallback12: ClickListener?

    init {
        // These tags were only markers that mapBindings used to find the views. They are cleared
        // once the views are captured.
        logLayout.setTag(null)
        (objects[0] as ScrollView).setTag(null)
        codecInfoRow = objects[10] as LinearLayout
        codecInfoRow.setTag(null)
        trimMemoryRow = objects[11] as LinearLayout
        trimMemoryRow.setTag(null)
        shareRow = objects[12] as LinearLayout
        shareRow.setTag(null)
        floodRow = objects[13] as LinearLayout
        floodRow.setTag(null)
        consumeRow = objects[14] as LinearLayout
        consumeRow.setTag(null)
        stopRecorderRow = objects[15] as LinearLayout
        stopRecorderRow.setTag(null)
        allocateRow = objects[16] as LinearLayout
        allocateRow.setTag(null)
        gcRow = objects[17] as LinearLayout
        gcRow.setTag(null)
        adInspectorRow = objects[18] as LinearLayout
        adInspectorRow.setTag(null)
        emptyClickRow = objects[5] as LinearLayout
        emptyClickRow.setTag(null)
        killRow = objects[6] as LinearLayout
        killRow.setTag(null)
        restartRow = objects[7] as LinearLayout
        restartRow.setTag(null)
        infoRow = objects[8] as LinearLayout
        infoRow.setTag(null)
        uploadLogRow = objects[9] as LinearLayout
        uploadLogRow.setTag(null)
        levelLayout.setTag(null)
        sizeLayout.setTag(null)
        toolsLayout.setTag(null)
        // Stores this binding on the root view, so later lookups of the binding from that view
        // return this instance.
        view.setTag(R.id.dataBinding, this)
        // Each ClickListener carries the index that handleClick switches on. A number here must match
        // its when branch, and executeBindings decides which row it is attached to.
        mCallback8 = ClickListener(this, 8)
        mCallback6 = ClickListener(this, 6)
        mCallback18 = ClickListener(this, 18)
        mCallback4 = ClickListener(this, 4)
        mCallback16 = ClickListener(this, 16)
        mCallback2 = ClickListener(this, 2)
        mCallback14 = ClickListener(this, 14)
        mCallback10 = ClickListener(this, 10)
        mCallback11 = ClickListener(this, 11)
        mCallback1 = ClickListener(this, 1)
        mCallback9 = ClickListener(this, 9)
        mCallback17 = ClickListener(this, 17)
        mCallback7 = ClickListener(this, 7)
        mCallback15 = ClickListener(this, 15)
        mCallback5 = ClickListener(this, 5)
        mCallback13 = ClickListener(this, 13)
        mCallback3 = ClickListener(this, 3)
        mCallback12 = ClickListener(this, 12)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // This assigns instead of ORing, so a pending 0x1 is dropped. That loses nothing
            // because executeBindings only tests 0x2.
            dirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        // Variable id 4 is the model. The same id is passed to notifyPropertyChanged in setModel.
        if (4 == variableId) {
            setModel(variable as DebugModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setModel(model: DebugModel?) {
        this.model = model
        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x1L
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }

    /**
     * Always returns false, so no field change ever schedules a rebind.
     */
    override fun onFieldChange(fieldIndex: Int, fieldId: Int, source: Any?): Boolean {
        return false
    }

    override fun executeBindings() {
        // The flags are copied and cleared under the lock. A change made while bindings run sets
        // fresh bits and is picked up on the next pass instead of being lost.
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }

        // Listeners are attached only on a full rebind. A new model does not need a rebind here
        // because handleClick reads this.model when the click happens.
        if((dirtyFlags and 0x2L) != 0L)
        {
            this.logLayout.setOnClickListener(mCallback1)
            this.codecInfoRow.setOnClickListener(mCallback10)
            this.trimMemoryRow.setOnClickListener(mCallback11)
            this.shareRow.setOnClickListener(mCallback12)
            this.floodRow.setOnClickListener(mCallback13)
            this.consumeRow.setOnClickListener(mCallback14)
            this.stopRecorderRow.setOnClickListener(mCallback15)
            this.allocateRow.setOnClickListener(mCallback16)
            this.gcRow.setOnClickListener(mCallback17)
            this.adInspectorRow.setOnClickListener(mCallback18)
            this.emptyClickRow.setOnClickListener(mCallback5)
            this.killRow.setOnClickListener(mCallback6)
            this.restartRow.setOnClickListener(mCallback7)
            this.infoRow.setOnClickListener(mCallback8)
            this.uploadLogRow.setOnClickListener(mCallback9)
            this.levelLayout.setOnClickListener(mCallback3)
            this.sizeLayout.setOnClickListener(mCallback4)
            this.toolsLayout.setOnClickListener(mCallback2)
        }

}

    /**
     * The model is read at click time. Every branch does nothing while it is null, so rows are
     * inert until setModel is called.
     */
    override fun onClick(index: Int, index1: View) {
        // 此处处理布局点击监听

        //当前挂接内容到view对象的变量
        val model = this.model

        when (index) {
            //当前第一个点击处理的地方，显示log tools
            1 -> {
                if(model != null)
                {
                    model.showLogTools(index1)
                }
            }
            //第二个点击处理的地方
            2 -> {
                //当前model不为空
                if(model != null)
                {
                    //打开广告检测框
                    MobileAds.openAdInspector(index1.context) { }
                }
            }
            // Throws on the click's thread on purpose, so the app crashes uncaught.
            3 -> {
                if(model != null)
                {
                    //在这处理了崩溃的抛出
                    throw NullPointerException("this is a nullPointException test")
                }
            }
            4 -> {
                if(model != null)
                {
                    // The same exception is caught and passed to the reporter instead of crashing.
                    try {
                        throw NullPointerException("report nullPointException test")
                    } catch (t_: Exception) {
                        CrashKeyReporter.exceptionLiveData?.k(t_)
                    }
                }
            }
            5 -> {
                if(model != null)
                {
                }
            }
            6 -> {
                if(model != null)
                {
                    Process.killProcess(Process.myPid())
                }
            }
            // Stops recording, cancels notifications, hides floating windows and runs lifecycle
            // callbacks before exiting. The alarm must be set before System.exit, or nothing
            // relaunches the app. runCatching swallows any failure, including the
            // NullPointerException from p_!! when there is no launch intent. In that case the
            // process keeps running.
            7 -> {
                if(model != null)
                {
                    runCatching {
                        val context = index1.context
                        if (context != null) {
                            RecorderImpl.stopRecord(context)
                            NotificationHelper.from(context).manager.cancelAll()
                            FloatManager.hideAll()
                            for (callback in AppLifeCycleAgent.callbacks.values) {
                                callback?.invoke()
                            }
                            val p_ = context.packageManager
                                .getLaunchIntentForPackage(context.packageName)
                            // FLAG_CANCEL_CURRENT replaces any earlier intent with request code
                            // 1201. FLAG_IMMUTABLE only exists from API 23, so older devices get
                            // the cancel flag alone.
                            val restartIntent = PendingIntent.getActivity(
                                context, 1201, p_!!, if (Build.VERSION.SDK_INT >= 23)
                                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                else
                                    PendingIntent.FLAG_CANCEL_CURRENT
                            )
                            val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            // This is AlarmManager.set with RTC. It fires about 1000 ms later and
                            // does not wake a sleeping device.
                            mgr[AlarmManager.RTC, System.currentTimeMillis() + 1000] = restartIntent
                            System.exit(0)
                        }
                    }
                }
            }

            //弹出所有配置项及其取值
            8 -> {
                if(model != null)
                {
                    val re2=StringBuilder()
                    //遍历
                    for( entry in RemoteConfigStore.getInstance().getAll().entries) {
                        // Each value is tried as string, then long, double and boolean, and the
                        // first one that does not throw is kept. If all four throw, the text
                        // "null" is appended.
                        var r: String? = null
                        try {
                            r = entry.value.asString()
                        }catch (e: Exception){ }
                        if(r===null)
                        {
                            try {
                                r = "${entry.value.asLong()}"
                            }catch (e: Exception){ }
                        }
                        if(r==null)
                        {
                            try {
                                r = "${entry.value.asDouble()}"
                            }catch (e: Exception){ }
                        }
                        if(r==null)
                        {
                            try {
                                r = "${entry.value.asBoolean()}"
                            }catch (e: Exception){ }
                        }
                        // Each entry adds a block such as "[key]: 42" followed by a blank line.
                        re2.append("[" + entry.key + "]: " + r+ "\n\n")
                    }

                    //输出到信息
                    val re = re2.toString()
                    val l_ = ScrollView(index1.context)
                    val text_ = TextView(index1.context)
                    text_.setBackgroundColor(Color.DKGRAY)
                    text_.setTextColor(Color.WHITE)
                    text_.setText(re)
                    text_.setPadding(10, 10, 10, 10)
                    l_.addView(text_)
                    val pop_ = PopupWindow(l_)
                    pop_.isOutsideTouchable = true
                    pop_.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    pop_.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    pop_.showAtLocation(index1, Gravity.CENTER, 0, 0)
                }
            }

            9 -> {
                if(model != null)
                {
                    // When the key has never been written, the default of true means the upload
                    // runs.
                    if (AppPrefs.getAppPrefs().getBoolean(LogConfig.WILL_UPLOAD_LOG_KEY, true)) {
                        LogReporter.Uploader.instance.upload { "" }
                    }

                    // The Crashlytics report is sent whatever the upload flag says.
                    val crash = model.TestUploadingLog("testing uploading extra log in debug mode")
                    FirebaseCrashlytics.getInstance().recordException(crash)
                }
            }
            10 -> {
                if(model != null)
                {
                    // 启动 编码器参数获取内容
                    index1.context.startActivity(Intent(index1.context, CodecInfoActivity::class.java))
                }
            }
            11 -> {
                if(model != null)
                {
                    // Sends the application a moderate trim-memory signal as if the system had
                    // requested it.
                    AppContextHolder.getApp().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE)
                }
            }
            12 -> {
                //点击分享
                if(model != null)
                {
                    updateShareState(true)
                }
            }
            13 -> {
                if(model != null)
                {
                    // 0..50 is inclusive, so 51 messages are posted. With a delay of 0 they all
                    // queue behind the current message and run back to back.
                    for (i_ in 0..50) {
                        HandlerHolder.main.handler.postDelayed({
                            model.onFloodMessage()
                        }, 0)
                    }
                }

            }

            14 -> {
                if(model != null)
                {
                    // The consume request is raised before the activity finishes. If the context
                    // is not an Activity, nothing is finished.
                    BillingState.consumeRequest.update(true)
                    Toast.makeText(index1.context,"consume purchases now",Toast.LENGTH_SHORT).show()
                    (index1.context as? Activity)?.finish()
                }
            }

            15 -> {
                if(model != null)
                {
                    RecorderImpl.stopRecord(model.appContext)
                }
            }

            //点击申请的内容
            16 -> {
                if(model != null)
                {
                    // 10 * 1024 * 1024 = 10,485,760 bytes are added per click. The model keeps the
                    // buffer, so it stays reachable until row 17 clears the list.
                    model.allocatedBuffers.add(ByteBuffer.allocate(10 * 1024 * 1024))
                    MemoryUtil.logAppMemoryInfo()
                    MemoryUtil.logPhoneMemoryInfo(index1.context)
                }
            }

            //强制替换回收
            17 -> {
                if(model != null)
                {
                    // The list is cleared before gc so the buffers are no longer referenced when
                    // collection is requested. The idle handler runs only once the main queue has
                    // drained.
                    model.allocatedBuffers.clear()
                    Runtime.getRuntime().gc()
                    Looper.myQueue().addIdleHandler(IdleTaskHandler(index1, 2))
                }
            }

            //广告信息显示器
            18 -> {
                if(model != null)
                {
                    MobileAds.openAdInspector(index1.context) { }
                }
            }
        }
    }

    // 挂接view对象
    constructor(view: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent, view,
        ViewDataBinding.mapBindings(
            bindingComponent, view, 35,
            null, viewIdIndices
        )
    )
}
