/*
 * Binds an EditMainModel to the edit preview layout: three LiveData<Boolean> flags on the model
 * set the visibility of the title text, the loading view and the bottom bar, and a click on the
 * crop image starts the watermark-removal flow. setMainModel, invalidateAll and the LiveData
 * observers (through onFieldChange) only set bits in dirtyFlags under a lock and request a rebind.
 * executeBindings later takes a snapshot of those bits, clears them, and updates only the views
 * whose masks match. The init block tags the root view and calls invalidateAll, so the first pass
 * binds every view and attaches the click listener.
 */
package app.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import callback.ClickListener
import com.synerix.android.lib.media.editor.widget.VidmaLoadingView
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.fulleditor.preview.reward.RewardRemoveWatermarkFragment
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.recorder.base.ad.RewardAdAgent
import com.synerix.android.recorder.base.app.AppPrefs
import app.media.bridge.AppEvents
import appstate.AppState
import analytics.Analytics
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class EditPreviewBinding2 private constructor(
    view: View,
    component: DataBindingComponent?,
    bindings: Array<Any?>,
) : EditMainBinding2(component, view, bindings[13] as ImageView, bindings[15] as FrameLayout,
    bindings[11] as CustomCropView, bindings[4] as TextView, bindings[0] as ConstraintLayout, bindings[9] as StickerView,
    bindings[14] as FrameLayout, bindings[6] as ExoMediaView, bindings[3] as VidmaLoadingView, bindings[2] as ImageView,
    bindings[8] as FrameLayout, bindings[16] as FrameLayout, bindings[12] as ImageView,
    bindings[10] as StickerView, bindings[7] as ImageView, bindings[1] as RelativeLayout), ClickListener.ClickHandler {
    /**
     * Bit layout: 0x1 loadingVisible changed, 0x2 titleVisible changed, 0x4 watermarkVisible
     * changed, 0x8 model replaced, 0x10 full invalidation. The -1 start value is replaced by 0x10
     * when the init block calls invalidateAll.
     */
    private var dirtyFlags: Long = -1

    /**
     * A single listener with id 1 that forwards to onClick. It is attached to cropImage only
     * during a pass that carries the 0x10 bit.
     */
    private val clickListener: ClickListener

    /**
     * Sets the `mainModel` variable.
     *
     * @param mainModel The value to set.
     */
    override fun setMainModel(mainModel: EditMainModel?) {
        // Bit 0x8 falls inside all three masks (0x19, 0x1a, 0x1c), so replacing the model
        // re-registers and re-reads all three LiveData fields. The id 24 is the same id that
        // setVariable accepts.
        this.mMainModel = mainModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x8L
        }
        notifyPropertyChanged(24)
        super.requestRebind()
    }

    /**
     * Marks every binding dirty and requests a rebind.
     */
    override fun invalidateAll() {
        synchronized(this) {
            // Assigns instead of OR-ing, because 0x10 alone already falls inside every mask that
            // executeBindings checks, including the listener-only mask 0x10.
            dirtyFlags = 0x10L
        }
        super.requestRebind()
    }

    /**
     * Local field ids match the slots passed to updateLiveDataRegistration in executeBindings: 0
     * is loading, 1 is title, 2 is watermark. Returning true tells the framework that a rebind is
     * needed.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, observable: Any): Boolean {
        when (localFieldId) {
            0 -> return onChangeMainModelLoadingVisible(observable as MutableLiveData<Boolean>,
                fieldId)
            1 -> return onChangeMainModelTitleVisible(observable as MutableLiveData<Boolean>, fieldId)
            2 -> return onChangeMainModelWatermarkVisible(observable as MutableLiveData<Boolean>,
                fieldId)
        }
        return false
    }

    // fieldId 0 is BR._all
    private fun onChangeMainModelLoadingVisible(lyd: MutableLiveData<Boolean>, fieldId: Int): Boolean {
        // Other field ids are ignored and leave dirtyFlags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    /**
     * Same pattern as the loading handler, but for the title flag in slot 1.
     */
    private fun onChangeMainModelTitleVisible(lyd: MutableLiveData<Boolean>, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x2L
            }
            return true
        }
        return false
    }

    /**
     * Same pattern for the watermark flag in slot 2. Its bit 0x4 is what a click in onClick
     * eventually triggers.
     */
    private fun onChangeMainModelWatermarkVisible(lyd: MutableLiveData<Boolean>, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x4L
            }
            return true
        }
        return false
    }

    // androidx.databinding.ViewDataBinding
    override fun executeBindings() {
        var mainModelLoadingVisibility: Int
        var mainModelWatermarkVisibility: Int
        var mainModelTitleVisibility: Int
        var dirtyFlags: Long
        synchronized(this) {
            // Snapshot and clear happen together under the lock. A change that arrives during this
            // pass then sets fresh bits for the next pass and is not wiped out.
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        var mainModel = mMainModel
        // 0x1f covers the five input bits. When none is set, the three visibilities fall back to
        // 0, and none of the setters below runs because their masks are also clear.
        val mainModelDirty = dirtyFlags and 0x1fL
        if (mainModelDirty != 0L) {
            // 0x19 is loading (0x1), model (0x8) and invalidate (0x10). Example: if only
            // titleVisible changed, the flags are 0x2, and 0x2 & 0x19 = 0, so the loading view is
            // skipped.
            val loadingDirty = dirtyFlags and 0x19L
            if (loadingDirty != 0L) {
                val mainModelLoadingVisible: MutableLiveData<Boolean>? = if (mainModel != null) mainModel.loadingVisible else null
                // Moves the slot-0 observer to the LiveData of the current model. A null model
                // passes null, which leaves nothing observed in that slot.
                this.updateLiveDataRegistration(0, mainModelLoadingVisible)
                // safeUnbox turns a null model or unset value into false, so the view is hidden (8
                // is View.GONE and 0 is View.VISIBLE).
                val mainModelLoadingVisibleBoolean = ViewDataBinding.safeUnbox(if (mainModelLoadingVisible != null) mainModelLoadingVisible.value else null)
                if (loadingDirty != 0L) {
                    // 1024 or 512 records which branch was taken. These bits live only in the
                    // local copy and never reach the field.
                    val loadingFlag = if (mainModelLoadingVisibleBoolean) 1024 else 512
                    dirtyFlags = dirtyFlags or loadingFlag.toLong()
                }
                if (mainModelLoadingVisibleBoolean) {
                    mainModelLoadingVisibility = 0
                } else {
                    mainModelLoadingVisibility = 8
                }
            } else {
                mainModelLoadingVisibility = 0
            }
            // 0x1a is title (0x2), model (0x8) and invalidate (0x10).
            val titleDirty = dirtyFlags and 0x1aL
            if (titleDirty != 0L) {
                val mainModelTitleVisible: MutableLiveData<Boolean>? = if (mainModel != null) mainModel.titleVisible else null
                this.updateLiveDataRegistration(1, mainModelTitleVisible)
                val mainModelTitleVisibleBoolean = ViewDataBinding.safeUnbox(if (mainModelTitleVisible != null) mainModelTitleVisible.value else null)
                if (titleDirty != 0L) {
                    val titleFlag = if (mainModelTitleVisibleBoolean) 256 else 128
                    dirtyFlags = dirtyFlags or titleFlag.toLong()
                }
                if (mainModelTitleVisibleBoolean) {
                    mainModelTitleVisibility = 0
                } else {
                    mainModelTitleVisibility = 8
                }
            } else {
                mainModelTitleVisibility = 0
            }
            // 0x1c is watermark (0x4), model (0x8) and invalidate (0x10).
            val watermarkDirty = dirtyFlags and 0x1cL
            if (watermarkDirty != 0L) {
                val mainModelWatermarkVisible: MutableLiveData<Boolean>? = if (mainModel != null) mainModel.watermarkVisible else null
                this.updateLiveDataRegistration(2, mainModelWatermarkVisible)
                val mainModelWatermarkVisibleBoolean = ViewDataBinding.safeUnbox(if (mainModelWatermarkVisible != null) mainModelWatermarkVisible.value else null)
                if (watermarkDirty != 0L) {
                    val watermarkFlag = if (mainModelWatermarkVisibleBoolean) 64 else 32
                    dirtyFlags = dirtyFlags or watermarkFlag.toLong()
                }
                if (mainModelWatermarkVisibleBoolean) {
                    mainModelWatermarkVisibility = 0
                } else {
                    mainModelWatermarkVisibility = 8
                }
            } else {
                mainModelWatermarkVisibility = 0
            }
        } else {
            mainModelWatermarkVisibility = 0
            mainModelLoadingVisibility = 0
            mainModelTitleVisibility = 0
        }
        // Each view is updated under the same mask that computed its value, so a view is never set
        // from the fallback 0 of a skipped branch.
        if (dirtyFlags and 0x1aL != 0L) {
            this.titleText.setVisibility(mainModelTitleVisibility)
        }
        if (dirtyFlags and 0x19L != 0L) {
            this.loadingView.setVisibility(mainModelLoadingVisibility)
        }
        // Only a full invalidation (the first pass after construction, or a later invalidateAll)
        // reattaches the listener. A model change alone does not.
        if (dirtyFlags and 0x10L != 0L) {
            this.cropImage.setOnClickListener(this.clickListener)
        }
        if (dirtyFlags and 0x1cL != 0L) {
            // bottomBar follows watermarkVisible, so setting that flag to false in onClick hides
            // the bar on the next pass.
            this.bottomBar.setVisibility(mainModelWatermarkVisibility)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Any nonzero bit, including the initial 0x10, means a pass is still owed.
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet: Boolean
        // Only variable id 24 belongs to this layout. Any other id returns false and changes
        // nothing.
        if (24 == variableId) {
            variableSet = true
            setMainModel(variable as EditMainModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * mapBindings walks the view tree and fills 17 slots: tagged views at their tag indices, and
     * views known only by id at the indices in sViewsWithIds. The private constructor then casts
     * those slots for the parent class.
     */
    constructor(view: View, component: DataBindingComponent?) : this(
        view,
        component,
        ViewDataBinding.mapBindings(component, view, 17, null,
            EditPreviewBinding2.Companion.sViewsWithIds)
    )

    /**
     * Nothing happens when no model is bound. A user who is not VIP and has no earned reward goes
     * to the reward dialog or the purchase page. Anyone else hides the watermark directly.
     */
    override fun onClick(id: Int, view: View) {
        var mainModel = mMainModel
        if (mainModel != null) {
            // A null isVip value counts as not VIP.
            if (AppState.isVip.value != true
                && !AppPrefs.hasRewardRemoveWatermark()
            ) {
                if (RewardAdAgent.isRewardAvailable()) {
                    // If no activity is found for the view's context, the click ends without
                    // showing a dialog.
                    val activity = Analytics.findActivity(view.context)
                    if (activity != null) {
                        activity.supportFragmentManager?.let { fm ->
                            RewardRemoveWatermarkFragment()
                                .show(fm, "remove_watermark")
                        }
                    }
                } else {
                    // With no reward ad ready, the click is logged and the purchase page opens on
                    // the "watermark" channel instead of showing the dialog.
                    Analytics.logEvent("vip_editpage_watermark_remove")
                    // The purchase event is posted with the view's context and the "watermark"
                    // channel name.
                    AppEvents.purchaseEvent
                        .setValue(AppEvents.createPurchaseEvent(view.context, "watermark"))
                }
            } else {
                val mainModelWatermark = mainModel.watermarkVisible
                // Writing false triggers the slot-2 observer, which sets bit 0x4, so the next pass
                // hides bottomBar.
                mainModelWatermark.setValue(false)
                Analytics.logEvent("r_6_5video_editpage_mark_del")
            }
        }
    }

    /**
     * Maps views that carry only an id to slots 5–16 of the bindings array. Some of these slots
     * are cast in the private constructor above.
     */
    companion object {
        @Nullable
        private val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.playerLayout, 5)
            sViewsWithIds.put(R.id.player, 6)
            sViewsWithIds.put(R.id.video_watermark, 7)
            sViewsWithIds.put(R.id.sticker_fl, 8)
            sViewsWithIds.put(R.id.emojiStickerView, 9)
            sViewsWithIds.put(R.id.textStickerView, 10)
            sViewsWithIds.put(R.id.cropImageView, 11)
            sViewsWithIds.put(R.id.test_bitmap_iv, 12)
            sViewsWithIds.put(R.id.back_iv, 13)
            sViewsWithIds.put(R.id.flAdContainer, 14)
            sViewsWithIds.put(R.id.container, 15)
            sViewsWithIds.put(R.id.subtitleStyleContainer, 16)
        }
    }

    /**
     * The listener is created before invalidateAll, because the first pass attaches it. Tagging
     * the root with R.id.dataBinding lets this binding be looked up from its view.
     */
    init {
        clickListener = ClickListener(this, 1)
        titleText.setTag(null)
        toolbarLayout.setTag(null)
        loadingView.setTag(null)
        cropImage.setTag(null)
        bottomBar.setTag(null)
        view.setTag(R.id.dataBinding, this)
        invalidateAll()
    }
}
