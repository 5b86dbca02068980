/*
 * Binds the home screen's views to a MainViewModel and a VideoViewModel, and handles the screen's
 * clicks. Setters and observable-change callbacks only OR bits into the shared dirtyFlags under a
 * lock and request a rebind. executeBindings later takes a snapshot of those bits, clears them,
 * and updates only the views whose bits are set. Bit 0x200, set by invalidateAll, is in every mask
 * checked there, so a full invalidation rewrites everything, including click listeners and bar
 * titles. Three included bar bindings and four view-stub bindings are refreshed in the same pass.
 * Each click listener carries a source number that onClick uses to pick its action.
 */
package app.binding

import com.synerix.android.screen.recorder.ui.settings.SettingsActivity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewStubProxy
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.synerix.android.lib.facecam.FaceCamManager
import com.synerix.android.lib.media.editor.widget.CircleProgressBar
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownNumberView
import com.synerix.android.lib.recorder.util.setChronometerTime
import com.synerix.android.recorder.base.widget.Chronometer
import com.synerix.android.screen.recorder.ui.main.FamilyActivity
import com.synerix.android.screen.recorder.ui.main.MainViewModel
import com.synerix.android.screen.recorder.ui.main.VideoViewModel
import com.synerix.android.screen.recorder.ui.view.ScaleImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import app.media.bridge.AppEvents
import callback.ClickListener
import event.EventValue
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Each superclass argument is cast from a fixed slot of the array that mapBindings filled. The
 * slot numbers match viewsWithIds; for example, R.id.bar is mapped to 19 and arrives here as the
 * AppBarLayout. Slots 42, 43, 15 and 14 hold ViewStubs, and each is wrapped in a ViewStubProxy so
 * its binding exists only after inflation.
 */
class MainBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : HomeFragmentFullBinding(
    bindingComponent,
    root,
    bindings[19] as AppBarLayout?,
    bindings[24] as CardView?,
    bindings[12] as ConstraintLayout?,
    bindings[37] as ConstraintLayout?,
    bindings[38] as CountDownNumberView?,
    bindings[11] as TextView?,
    bindings[40] as CardView?,
    bindings[8] as Chronometer?,
    bindings[10] as ImageView?,
    bindings[9] as ImageView?,
    bindings[39] as Group?,
    bindings[5] as ScaleImageView?,
    bindings[6] as ScaleImageView?,
    bindings[1] as ImageView?,
    bindings[7] as ScaleImageView?,
    bindings[13] as ImageView?,
    bindings[28] as ImageView?,
    bindings[36] as ImageView?,
    ViewStubProxy(bindings[42] as ViewStub),
    bindings[30] as LinearLayout?,
    bindings[34] as LinearLayout?,
    bindings[41] as View?,
    bindings[22] as CircleProgressBar?,
    bindings[16] as TextPairBinding?,
    bindings[18] as TextPairBinding?,
    bindings[17] as TextPairBinding?,
    bindings[33] as TabLayout?,
    bindings[32] as ViewPager?,
    bindings[20] as Toolbar?,
    bindings[23] as TextView?,
    bindings[3] as TextView?,
    bindings[2] as TextView?,
    bindings[4] as TextView?,
    bindings[26] as TextView?,
    ViewStubProxy(bindings[43] as ViewStub),
    ViewStubProxy(bindings[15] as ViewStub),
    ViewStubProxy(bindings[14] as ViewStub)
), ClickListener.ClickHandler {

    // mapBindings walks the inflated root and fills an array of 44 slots, using includedLayouts
    // and viewsWithIds to decide which view or included binding goes into each slot. The private
    // constructor then casts those slots.
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 44, includedLayouts, viewsWithIds)
    )

    override fun invalidateAll() {
        synchronized(this@MainBindingImpl) {
            // This assigns rather than ORs, so any pending bits are replaced by 0x200. That is
            // enough, because every section of executeBindings tests a mask that contains 0x200.
            dirtyFlags = 0x200L
        }
        // The included bar bindings keep their own dirty state, so they are invalidated explicitly
        // to be fully rebound as well.
        mainBar.invalidateAll()
        bottomBarTrash.invalidateAll()
        bottomBarAll.invalidateAll()
        requestRebind()
    }

    // Pending work can sit in this binding's own flags or in any of the three included bindings. A
    // true result from any one of them is enough.
    override fun hasPendingBindings(): Boolean {
        synchronized(this@MainBindingImpl) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        if (mainBar.hasPendingBindings()) {
            return true
        }
        if (bottomBarTrash.hasPendingBindings()) {
            return true
        }
        return if (bottomBarAll.hasPendingBindings()) {
            true
        } else false
    }

    // localFieldId is the slot number passed to updateRegistration or updateLiveDataRegistration
    // in executeBindings. Slot 1 is recordDuration, 2 is isRecording, 5 is canPause and 6 is
    // isPaused. Only fieldId 0 counts as a change here, and the method returns false for other
    // fields or unknown slots.
    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        return when (localFieldId) {
            0 -> {
                var changed = false
                if (fieldId == 0) {
                    synchronized(this@MainBindingImpl) {
                        dirtyFlags = dirtyFlags or 0x1L
                        changed = true
                    }
                }
                changed
            }
            1 -> onChangeMainViewModelRecordDuration(fieldId)
            2 -> onChangeMainViewModelIsRecording(fieldId)
            3 -> onChangeSecondBarItem(fieldId)
            4 -> onChangeThirdBarItem(fieldId)
            5 -> onChangeMainViewModelCanPause(fieldId)
            6 -> onChangeMainViewModelIsPaused(fieldId)
            else -> false
        }
    }

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        mainBar.setLifecycleOwner(lifecycleOwner)
        bottomBarTrash.setLifecycleOwner(lifecycleOwner)
        bottomBarAll.setLifecycleOwner(lifecycleOwner)
    }

    // This is the generic entry point used by id. Id 21 routes to setVideoViewModel and id 24
    // routes to setMainViewModel. The method returns false for any other id, so the caller can
    // tell that this binding has no such variable.
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (21 == variableId) {
            setVideoViewModel(variable as VideoViewModel?)
        } else if (24 == variableId) {
            setMainViewModel(variable as MainViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    // Bit 0x80 is tested only by the 0x280 mask in executeBindings, so a new VideoViewModel
    // recomputes just the storage-space views.
    override fun setVideoViewModel(videoViewModel: VideoViewModel?) {
        mVideoViewModel = videoViewModel
        synchronized(this@MainBindingImpl) {
            dirtyFlags = dirtyFlags or 0x80L
        }
        notifyPropertyChanged(21)
        super.requestRebind()
    }

    // Bit 0x100 is part of the 0x302, 0x304, 0x320, 0x340 and 0x300 masks. A new MainViewModel
    // therefore re-reads its duration, recording, pause and paused values and passes the model on
    // to inflated guide stubs.
    override fun setMainViewModel(mainViewModel: MainViewModel?) {
        this@MainBindingImpl.mMainViewModel = mainViewModel
        synchronized(this@MainBindingImpl) {
            dirtyFlags = dirtyFlags or 0x100L
        }
        notifyPropertyChanged(24)
        super.requestRebind()
    }

    // This method and the five after it differ only in the bit they set. Each returns true only
    // for fieldId 0, which tells the caller the change was recorded.
    fun onChangeSecondBarItem(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this@MainBindingImpl) {
                dirtyFlags = dirtyFlags or 0x8L
                return true
            }
        }
        return false
    }

    fun onChangeThirdBarItem(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this@MainBindingImpl) {
                dirtyFlags = dirtyFlags or 0x10L
                return true
            }
        }
        return false
    }

    fun onChangeMainViewModelRecordDuration(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this@MainBindingImpl) {
                dirtyFlags = dirtyFlags or 0x2L
                return true
            }
        }
        return false
    }

    fun onChangeMainViewModelIsPaused(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this@MainBindingImpl) {
                dirtyFlags = dirtyFlags or 0x40L
                return true
            }
        }
        return false
    }

    fun onChangeMainViewModelCanPause(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this@MainBindingImpl) {
                dirtyFlags = dirtyFlags or 0x20L
                return true
            }
        }
        return false
    }

    fun onChangeMainViewModelIsRecording(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this@MainBindingImpl) {
                dirtyFlags = dirtyFlags or 0x4L
                return true
            }
        }
        return false
    }

    // The flags are copied and zeroed inside the lock. A change that arrives while views are being
    // updated then sets fresh bits and triggers another pass, instead of being wiped out at the
    // end of this one.
    override fun executeBindings() {
        var dirtyFlagsOrigin: Long
        synchronized(this@MainBindingImpl) {
            dirtyFlagsOrigin = dirtyFlags
            dirtyFlags = 0L
        }
        // The models are read once into locals so the whole pass uses the same pair, even if a
        // setter runs concurrently.
        val videoViewModel = mVideoViewModel
        val mainViewModel = mMainViewModel
        val spaceDirtyFlags = dirtyFlagsOrigin and 0x280L
        val videoViewModelSpaceVisibility: Int
        val videoViewModelSpaceTotalTextSize: Float
        val videoViewModelSpaceContentTextSize: Float
        // When the space section is not dirty, the zero defaults below are never applied, because
        // the apply step at the end tests the same 0x280 mask.
        if (spaceDirtyFlags != 0L) {
            val videoViewModelSpaceVisible = videoViewModel?.isSpaceVisible ?: false
            if (spaceDirtyFlags != 0L) {
                dirtyFlagsOrigin = if (videoViewModelSpaceVisible) {
                    dirtyFlagsOrigin or 0x800L or 0x80000L or 0x2000000L
                } else {
                    dirtyFlagsOrigin or 0x400L or 0x40000L or 0x1000000L
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE. A null VideoViewModel counts as not visible,
            // so the space layout is removed.
            videoViewModelSpaceVisibility = if (videoViewModelSpaceVisible) 0 else 8
            // getDimension returns pixels, which is why setTextSize later passes COMPLEX_UNIT_PX.
            // Visible space uses the smaller sizes, sp_10 and sp_14; hidden space uses sp_12 and
            // sp_16.
            videoViewModelSpaceTotalTextSize = tvSpaceTotalUnit.resources.getDimension(
                if (videoViewModelSpaceVisible) R.dimen.sp_10 else R.dimen.sp_12
            )
            videoViewModelSpaceContentTextSize = tvSpaceContentUnit.resources.getDimension(
                if (videoViewModelSpaceVisible) R.dimen.sp_14 else R.dimen.sp_16
            )
        } else {
            videoViewModelSpaceTotalTextSize = 0F
            videoViewModelSpaceContentTextSize = 0F
            videoViewModelSpaceVisibility = 0
        }
        var mainViewModelDuration = 0
        var mainViewModelStopVisibility = 0
        var mainViewModelPauseVisibility = 0
        var mainViewModelPauseDrawable: Drawable? = null
        var mainViewModelChronometerVisibility = 0
        var mainViewModelPauseDescription: String? = null
        // 0x366 combines the duration, recording, canPause and isPaused bits with 0x100 and 0x200.
        // If none of them is set, every MainViewModel-derived value keeps its default and none of
        // its views is touched.
        if ((dirtyFlagsOrigin and 0x366L) != 0L) {
            if ((dirtyFlagsOrigin and 0x302L) != 0L) {
                val mainViewModelRecordDuration = mainViewModel?.recordDuration
                // This ties slot 1 to whichever recordDuration observable the current model holds,
                // so its later changes reach onFieldChange as localFieldId 1.
                updateRegistration(1, mainViewModelRecordDuration)
                // A missing model or observable yields 0, so the chronometer is set to zero rather
                // than skipped.
                mainViewModelDuration = mainViewModelRecordDuration?.get() ?: 0
            }

            val recordingDirtyFlags = dirtyFlagsOrigin and 0x304L
            if (recordingDirtyFlags != 0L) {
                val mainViewModelIsRecording = mainViewModel?.isRecording
                updateRegistration(2, mainViewModelIsRecording)
                val mainViewModelRecording = mainViewModelIsRecording?.get() ?: false
                if (recordingDirtyFlags != 0L) {
                    dirtyFlagsOrigin = if (mainViewModelRecording) {
                        dirtyFlagsOrigin or 0x200000L or 0x800000L
                    } else {
                        dirtyFlagsOrigin or 0x100000L or 0x400000L
                    }
                }
                // While recording, the chronometer is VISIBLE (0); otherwise it is GONE (8). The
                // stop button becomes INVISIBLE (4) instead, so it keeps its space in the layout.
                mainViewModelChronometerVisibility = if (mainViewModelRecording) 0 else 8
                mainViewModelStopVisibility = if (mainViewModelRecording) 0 else 4
            }

            val canPauseDirtyFlags = dirtyFlagsOrigin and 0x320L
            if (canPauseDirtyFlags != 0L) {
                val mainViewModelCanPause = mainViewModel?.canPause
                updateRegistration(5, mainViewModelCanPause)
                val mainViewModelPausable = mainViewModelCanPause?.get() ?: false
                if (canPauseDirtyFlags != 0L) {
                    dirtyFlagsOrigin = dirtyFlagsOrigin or (if (mainViewModelPausable) 0x20000L else 0x10000L)
                }
                // The pause button is INVISIBLE (4) when pausing is not possible or no model is
                // set, and VISIBLE (0) otherwise.
                mainViewModelPauseVisibility = if (!mainViewModelPausable) 4 else 0
            }

            val pausedDirtyFlags = dirtyFlagsOrigin and 0x340L
            if (pausedDirtyFlags != 0L) {
                val mainViewModelIsPaused = mainViewModel?.isPaused
                // isPaused is read through .value and registered as LiveData, so its updates
                // depend on the lifecycle owner set in setLifecycleOwner.
                updateLiveDataRegistration(6, mainViewModelIsPaused)
                // safeUnbox turns a null or unset value into false. Before the first value
                // arrives, the button therefore shows the pause text and icon.
                val mainViewModelPaused = ViewDataBinding.safeUnbox(mainViewModelIsPaused?.value)
                if (pausedDirtyFlags != 0L) {
                    dirtyFlagsOrigin = if (mainViewModelPaused) {
                        dirtyFlagsOrigin or 0x2000L or 0x8000L
                    } else {
                        dirtyFlagsOrigin or 0x1000L or 0x4000L
                    }
                }
                // When paused, the button offers resume with the resume icon; otherwise it offers
                // pause with the pause icon. Both the description and the drawable come from the
                // same boolean.
                mainViewModelPauseDescription = ivPauseResume.resources.getString(
                    if (mainViewModelPaused) R.string.resume else R.string.pause
                )
                mainViewModelPauseDrawable = AppCompatResources.getDrawable(
                    ivPauseResume.context,
                    if (mainViewModelPaused) R.drawable.ic_home_btn_resume else R.drawable.ic_home_btn_pause
                )
            }
        }
        // Listeners and bar titles do not depend on either model. They are set only on a full
        // invalidation, which the init block triggers once after all the callbacks exist.
        if ((dirtyFlagsOrigin and 0x200L) != 0L) {
            this@MainBindingImpl.tvSkipCountdown.setOnClickListener(this@MainBindingImpl.mCallback7)
            this@MainBindingImpl.ivPauseResume.setOnClickListener(this@MainBindingImpl.mCallback6)
            this@MainBindingImpl.ivStop.setOnClickListener(this@MainBindingImpl.mCallback5)
            this@MainBindingImpl.sivLeftTool.setOnClickListener(this@MainBindingImpl.mCallback2)
            this@MainBindingImpl.sivFaceCam.setOnClickListener(this@MainBindingImpl.mCallback3)
            this@MainBindingImpl.ivFamily.setOnClickListener(this@MainBindingImpl.mCallback1)
            this@MainBindingImpl.sivRightTool.setOnClickListener(this@MainBindingImpl.mCallback4)
            this@MainBindingImpl.ivBottomAction.setOnClickListener(this@MainBindingImpl.mCallback8)
            this@MainBindingImpl.mainBar.root
                .setOnClickListener(this@MainBindingImpl.mCallback9)
            this@MainBindingImpl.mainBar.setTitle(root.resources.getString(R.string.audio))
            this@MainBindingImpl.bottomBarAll.root
                .setOnClickListener(this@MainBindingImpl.mCallback11)
            this@MainBindingImpl.bottomBarAll.setTitle(
                root.resources.getString(R.string.record_mode_title)
            )
            this@MainBindingImpl.bottomBarTrash.root
                .setOnClickListener(this@MainBindingImpl.mCallback10)
            this@MainBindingImpl.bottomBarTrash.setTitle(
                root.resources.getString(R.string.video)
            )
        }
        // The 0x304 mask matches the one that computed these two values, so views are never given
        // the unset defaults while the recording state is unchanged.
        if ((dirtyFlagsOrigin and 0x304L) != 0L) {
            this@MainBindingImpl.chronometer.setVisibility(mainViewModelChronometerVisibility)
            this@MainBindingImpl.ivStop.setVisibility(mainViewModelStopVisibility)
        }
        // Example: if recordDuration alone changes, only bit 0x2 is set. That passes the 0x366 and
        // 0x302 tests, so only the chronometer's time is rewritten here.
        if ((dirtyFlagsOrigin and 0x302L) != 0L) {
            setChronometerTime(this@MainBindingImpl.chronometer, mainViewModelDuration)
        }
        if ((dirtyFlagsOrigin and 0x340L) != 0L) {
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this@MainBindingImpl.ivPauseResume.setContentDescription(mainViewModelPauseDescription)
            }
            this@MainBindingImpl.ivPauseResume.setImageDrawable(mainViewModelPauseDrawable)
        }
        if ((dirtyFlagsOrigin and 0x320L) != 0L) {
            this@MainBindingImpl.ivPauseResume.setVisibility(mainViewModelPauseVisibility)
        }
        if ((dirtyFlagsOrigin and 0x280L) != 0L) {
            tvSpaceTotalUnit.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                videoViewModelSpaceTotalTextSize
            )
            tvSpaceContentUnit.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                videoViewModelSpaceContentTextSize
            )
            layoutSpace.visibility = videoViewModelSpaceVisibility
        }
        // Stubs that are not yet inflated have no binding to receive the model, so they are
        // skipped here.
        if ((dirtyFlagsOrigin and 0x300L) != 0L) {
            if (this@MainBindingImpl.vsAllSwitchGuide.isInflated) {
                this@MainBindingImpl.vsAllSwitchGuide.binding.setVariable(23, mainViewModel)
            }
            if (this@MainBindingImpl.vsAudioSwitchGuide.isInflated) {
                this@MainBindingImpl.vsAudioSwitchGuide.binding.setVariable(23, mainViewModel)
            }
        }
        // The pending bindings of the included bars and of any inflated stubs are executed now, so
        // child views are updated in the same pass as this layout.
        ViewDataBinding.executeBindingsOn(mainBar)
        ViewDataBinding.executeBindingsOn(bottomBarTrash)
        ViewDataBinding.executeBindingsOn(bottomBarAll)
        if (llReqMedia.binding != null) {
            ViewDataBinding.executeBindingsOn(llReqMedia.binding)
        }
        if (viewTrashTips.binding != null) {
            ViewDataBinding.executeBindingsOn(viewTrashTips.binding)
        }
        if (vsAllSwitchGuide.binding != null) {
            ViewDataBinding.executeBindingsOn(vsAllSwitchGuide.binding)
        }
        if (vsAudioSwitchGuide.binding != null) {
            ViewDataBinding.executeBindingsOn(vsAudioSwitchGuide.binding)
        }
    }

    // sourceId is the number given to each ClickListener in init. Every branch first requires
    // mMainViewModel, so clicks do nothing until a MainViewModel is set.
    override fun onClick(sourceId: Int, view: View) {
        when (sourceId) {
            // The "BasicsRecordMode" highlight is posted before SettingsActivity is launched.
            // FLAG_ACTIVITY_NO_HISTORY keeps that activity off the back stack once the user leaves
            // it.
            11 -> {
                val vm: MainViewModel? = mMainViewModel
                vm?.let {
                    AppEvents.settingsHighlight.setValue(EventValue("BasicsRecordMode"))
                    with(SettingsActivity::class.java) {
                        view.context.run {
                            startActivity(Intent(this, this@with).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            })
                        }
                    }
                }
            }
            // This works like branch 11, but posts the "videoSetting" highlight key before opening
            // settings.
            10 -> {
                mMainViewModel?.let {
                    AppEvents.settingsHighlight.setValue(EventValue("videoSetting"))
                    with(SettingsActivity::class.java) {
                        view.run {
                            context.startActivity(Intent(context, this@with).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            })
                        }
                    }
                }
            }
            // This works like branch 11, but posts the "recordAudio" highlight key before opening
            // settings.
            9 -> {
                mMainViewModel?.let {
                    AppEvents.settingsHighlight.setValue(EventValue("recordAudio"))
                    with(
                        SettingsActivity::class.java
                    ) {
                        view.run {
                            context.startActivity(Intent(context, this@with).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            })
                        }

                    }
                }
            }
            8 -> {
                mMainViewModel?.onBottomActionClick(view)
            }
            // The skip view is hidden first. Then SkipCountDown is broadcast through
            // RecordController with "app" as its second argument.
            7 -> {
                mMainViewModel?.let {
                    view.visibility = View.INVISIBLE
                    RecordController.broadcastControlEvent(ControlEvent.SkipCountDown, "app", null)
                }
            }
            6 -> {
                mMainViewModel?.togglePause()
            }
            5 -> {
                mMainViewModel?.onStopClick(view)
            }
            4 -> {
                val vm: MainViewModel? = mMainViewModel
                vm?.let {
                    MainViewModel.onRightToolClick(view)
                }
            }
            // The FaceCamManager singleton is created on first use. The camera state is toggled
            // from whether its float window is showing, and a missing controller or window counts
            // as not showing, so the camera is started. faceCamToggled receives the new state
            // after each start or stop.
            3 -> {
                mMainViewModel?.let {
                    if (FaceCamManager.instance == null) {
                        FaceCamManager.instance = FaceCamManager()
                    }
                    val faceCamManager = FaceCamManager.instance!!
                    val isFaceCamShowing = faceCamManager.controller?.floatWindow?.isShowing ?: false
                    if (!isFaceCamShowing) {
                        faceCamManager.start(view.context)
                        AppEvents.faceCamToggled.setValue(EventValue(true))
                    } else {
                        faceCamManager.stop()
                        AppEvents.faceCamToggled.setValue(EventValue(false))
                    }
                }
            }
            2 -> {
                mMainViewModel?.let {
                    MainViewModel.onLeftToolClick(view)
                }
            }
            // The family screen is opened with a plain intent. The model is required to be set but
            // is not otherwise used.
            1 -> {
                val vm: MainViewModel? = mMainViewModel
                vm?.let {
                    val context = view.context
                    context.startActivity(Intent(context, FamilyActivity::class.java))
                }
            }
        }
    }

    companion object {
        /**
         * The layout holds 44 slots. Slot 12, the bottom bar container, includes three copies of
         * layout_main_bottom_bar_item, which are bound into slots 16, 17 and 18.
         */
        private val includedLayouts: ViewDataBinding.IncludedLayouts

        @JvmField
        val viewsWithIds: SparseIntArray

        init {
            includedLayouts = ViewDataBinding.IncludedLayouts(44)
            includedLayouts.setIncludes(
                12,
                arrayOf(
                    "layout_main_bottom_bar_item",
                    "layout_main_bottom_bar_item",
                    "layout_main_bottom_bar_item"
                ),
                intArrayOf(16, 17, 18),
                intArrayOf(
                    R.layout.layout_main_bottom_bar_item,
                    R.layout.layout_main_bottom_bar_item,
                    R.layout.layout_main_bottom_bar_item
                )
            )
        }

        init {
            viewsWithIds = SparseIntArray()
            viewsWithIds.put(R.id.vsAudioSwitchGuide, 14)
            viewsWithIds.put(R.id.vsAllSwitchGuide, 15)
            viewsWithIds.put(R.id.bar, 19)
            viewsWithIds.put(R.id.toolbar, 20)
            viewsWithIds.put(R.id.clRam, 21)
            viewsWithIds.put(R.id.pbSdCardUsage, 22)
            viewsWithIds.put(R.id.tvRamPercent, 23)
            viewsWithIds.put(R.id.cardSkipAd, 24)
            viewsWithIds.put(R.id.ivSkipAd, 25)
            viewsWithIds.put(R.id.tvSkipAdCount, 26)
            viewsWithIds.put(R.id.tvSkipAd, 27)
            viewsWithIds.put(R.id.ivSkipAdClose, 28)
            viewsWithIds.put(R.id.clButtons, 29)
            viewsWithIds.put(R.id.llRestrictedPermission, 30)
            viewsWithIds.put(R.id.permissionChangeBt, 31)
            viewsWithIds.put(R.id.tabPager, 32)
            viewsWithIds.put(R.id.tabLayout, 33)
            viewsWithIds.put(R.id.llTapTips, 34)
            viewsWithIds.put(R.id.tvTipsTapStart, 35)
            viewsWithIds.put(R.id.ivTipsArrow, 36)
            viewsWithIds.put(R.id.clControl, 37)
            viewsWithIds.put(R.id.countDownNumber, 38)
            viewsWithIds.put(R.id.groupCountdown, 39)
            viewsWithIds.put(R.id.cvAdContainer, 40)
            viewsWithIds.put(R.id.middle, 41)
            viewsWithIds.put(R.id.llReqMedia, 42)
            viewsWithIds.put(R.id.viewTrashTips, 43)
        }
    }

    // The initial value of -1 marks every bit dirty until the init block's invalidateAll replaces
    // it with 0x200.
    var dirtyFlags: Long = -1L

    // Each callback wraps this binding with its own source number. On a click, that number comes
    // back through onClick to select the action.
    val mCallback10: ClickListener
    val mCallback6: ClickListener
    val mCallback1: ClickListener
    val mCallback11: ClickListener
    val mCallback7: ClickListener
    val mCallback4: ClickListener
    val mCallback8: ClickListener
    val mCallback3: ClickListener
    val mCallback9: ClickListener
    val mCallback5: ClickListener
    val mCallback2: ClickListener

    init {
        // After mapBindings has located these views, their tags are reset to null.
        clBottomBar.tag = null
        tvSkipCountdown.tag = null
        chronometer.tag = null
        ivPauseResume.tag = null
        ivStop.tag = null
        sivLeftTool.tag = null
        sivFaceCam.tag = null
        ivFamily.tag = null
        sivRightTool.tag = null
        ivBottomAction.tag = null
        // Each ViewStubProxy is linked to this binding, so a stub inflated later creates its
        // binding within this one.
        llReqMedia.setContainingBinding(this)
        (bindings[0] as CoordinatorLayout).tag = null
        // The included bar bindings are registered as children of this binding, so their lifecycle
        // owner and rebinding follow it.
        setContainedBinding(mainBar)
        setContainedBinding(bottomBarAll)
        setContainedBinding(bottomBarTrash)
        tvSpaceTotalUnit.tag = null
        tvSpaceContentUnit.tag = null
        layoutSpace.tag = null
        viewTrashTips.setContainingBinding(this)
        vsAllSwitchGuide.setContainingBinding(this)
        vsAudioSwitchGuide.setContainingBinding(this)
        // Tagging the root with this binding lets the binding be retrieved from the view later.
        root.setTag(R.id.dataBinding, this)
        this@MainBindingImpl.mCallback10 = ClickListener(this, 10)
        this@MainBindingImpl.mCallback6 = ClickListener(this, 6)
        this@MainBindingImpl.mCallback1 = ClickListener(this, 1)
        this@MainBindingImpl.mCallback11 = ClickListener(this, 11)
        this@MainBindingImpl.mCallback7 = ClickListener(this, 7)
        this@MainBindingImpl.mCallback4 = ClickListener(this, 4)
        this@MainBindingImpl.mCallback8 = ClickListener(this, 8)
        this@MainBindingImpl.mCallback3 = ClickListener(this, 3)
        this@MainBindingImpl.mCallback9 = ClickListener(this, 9)
        this@MainBindingImpl.mCallback5 = ClickListener(this, 5)
        this@MainBindingImpl.mCallback2 = ClickListener(this, 2)
        // This must come last: the first full pass reads every mCallback field, so all of them
        // must be assigned before a rebind is requested.
        invalidateAll()
    }
}
