/*
 * Binds one audio list row from a MediaMp3Wrapper item and an Mp3TabViewModel. The row has three
 * text fields, a new-item cover mark, and a checkbox, icon and badge whose visibility follows
 * select mode, plus a click callback on the icon. Setters and observable callbacks OR bits into
 * mDirtyFlags and request a rebind: 0x1 is select mode, 0x2 the selected-id map, 0x4 the item, 0x8
 * the view model and 0x10 a full invalidation. executeBindings takes and clears the bits under the
 * lock, derives values only for the dirty groups and writes only those views. Icon clicks reach
 * onClick through mCallback, which posts the clicked view and item to the view model's
 * itemClickEvent.
 */
package app.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableBoolean
import androidx.databinding.ViewDataBinding
import com.synerix.android.lib.media.fulleditor.main.mp3.MediaMp3Wrapper
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabViewModel
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.screen.recorder.util.setSizeText
import com.synerix.android.screen.recorder.util.setFormattedTime
import event.EventValue
import callback.ClickListener
import androidx.databinding.adapters.TextViewBindingAdapter
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class Mp3ItemBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : Mp3ItemBinding(
    bindingComponent,
    root,
    bindings[5] as CheckBox,
    bindings[6] as ImageView,
    bindings[1] as ImageView,
    bindings[7] as ImageView,
    bindings[2] as TextView,
    bindings[3] as TextView,
    bindings[4] as TextView
),
    ClickListener.ClickHandler {
    /**
     * Nine slots: the casts above take indices 0 to 7, and sViewsWithIds places the view with id
     * ivThumbnail at index 8.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?)
            : this(
        bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            9,
            null,
            sViewsWithIds
        )
    )

    @JvmField
    var mDirtyFlags: Long = -1L
    /**
     * Routes icon clicks to onClick with listener id 1. It is created in init before
     * invalidateAll, so the first bind, which attaches it, sees it assigned.
     */
    @JvmField
    val mCallback : ClickListener

    init {
        this.checkBox.tag = null
        this.icon.tag = null
        this.cover.tag = null
        this.badge.tag = null
        (bindings[0] as ConstraintLayout).tag = null
        this.titleText.tag = null
        this.artistText.tag = null
        this.durationText.tag = null
        root.setTag(R.id.dataBinding, this)
        mCallback = ClickListener(this, 1)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Slot 0 is the select-mode observable and slot 1 the selected-id map, both registered in
     * executeBindings; other slots return false.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, fieldValue: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeModelIsChecked(fieldValue as ObservableBoolean, fieldId)
            }
            1 -> {
                fieldValue as androidx.databinding.ObservableMap<*, *>
                return onChangeModelIsChecked(fieldId)
            }
        }
        return false
    }
    private fun onChangeModelIsChecked(Observable: ObservableBoolean, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    /**
     * A selected-map change sets only bit 0x2, so the next bind recomputes the checked state
     * without touching the text or visibility.
     */
    fun onChangeModelIsChecked(fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                return true
            }
        }
        return false
    }

    /**
     * Id 10 stores the wrapper and id 24 the view model; any other id returns false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean  {
        var variableSet = true
        when (variableId) {
            10 -> {
                this.mMp3Wrapper = variable as MediaMp3Wrapper?
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x4L
                }
                notifyPropertyChanged(10)
                requestRebind()
            }
            24 -> {
                setViewModel(variable as Mp3TabViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    fun setViewModel(ViewModel: Mp3TabViewModel?) {
        this.mViewModel = ViewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8L
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    /**
     * Does nothing without a view model. Otherwise it wraps the clicked view and the current item
     * in an EventValue and sets it on itemClickEvent. The !! operators require both to be non-null
     * by then.
     */
    override fun onClick(listenerId: Int, view: View?) {
        val item = this.mMp3Wrapper
        val viewModel = this.mViewModel

        if (viewModel != null) {
                val uiOverLay = Pair(view!!,item!!)
                viewModel.itemClickEvent.setValue(EventValue(uiOverLay));
        }

    }

    public override fun executeBindings() {
        var modelIsChecked = false
        var modelId = 0
        var uiIconVisibility : Int = 0;
        var uiCheckBox: Int = 0;
        var uiDuration = 0L
        var uiMp3Size = 0L
        var modelVisibility : Int = 0;
        var itemVisibility : Int = 0
        var itemCaption: String? = null
        val item: MediaMp3Wrapper?;
        val viewModel: Mp3TabViewModel?;
        var dirtyFlags: Long = 0
        // Snapshots and clears the bits under the lock, so bits set during the bind schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }

        item = this.mMp3Wrapper
        viewModel = this.mViewModel
        val checkedDefault: Boolean? = null
        if ((dirtyFlags and 0x1eL) != 0L) {
            val dirtyFlagsItem = dirtyFlags and 0x14L
            // 0x14 means the item changed or a full invalidation, so the caption and new mark are
            // reread. Example: isNew false gives itemVisibility 4 (INVISIBLE) for the cover, and
            // with no item the caption stays null.
            if (dirtyFlagsItem != 0L) {
                var uiMp3MarkVisible = false
                if (item != null) {
                    itemCaption = item.displayName
                    uiMp3MarkVisible = item.isNew
                }
                if (dirtyFlagsItem != 0L) {
                    dirtyFlags = dirtyFlags or if (uiMp3MarkVisible) 0x400L else 0x200L
                }
                itemVisibility = if (!uiMp3MarkVisible) 4 else 0
            }
            val uiMp3Item: MediaMp3? = item?.data
            // Size and duration stay 0 when the item has no data, so the text adapters below
            // receive zeros.
            if ((dirtyFlags and 0x14L) != 0L && uiMp3Item != null) {
                uiMp3Size = uiMp3Item.size
                uiDuration = uiMp3Item.duration
            }
            // The id is read on any 0x1e pass, because the checked-state lookup below needs it
            // even when only the map changed.
            if (uiMp3Item != null) {
                modelId = uiMp3Item.id
            }
        }

        if ((dirtyFlags and 0x1fL) != 0L) {
            val uiDurationDirtyFlag = dirtyFlags and 0x19L
            if (uiDurationDirtyFlag != 0L) {
                val modelIsCheckedObservable: ObservableBoolean? = viewModel?.isSelectMode
                this.updateRegistration(0, modelIsCheckedObservable)
                val modelSelectMode = modelIsCheckedObservable?.get() ?: false
                if (uiDurationDirtyFlag != 0L) {
                    dirtyFlags = if (modelSelectMode) {
                        dirtyFlags or 0x40L or 0x100L or 0x1000L
                    } else {
                        dirtyFlags or 0x20L or 0x80L or 0x800L
                    }
                }
                // In select mode, the badge is GONE (8), the icon INVISIBLE (4) and the checkbox
                // VISIBLE (0). Outside it, the badge and icon are VISIBLE and the checkbox is
                // INVISIBLE.
                modelVisibility = if (modelSelectMode) 8 else 0
                uiIconVisibility = if (modelSelectMode) 4 else 0
                uiCheckBox = if (modelSelectMode) 0 else 4
            }
            if ((dirtyFlags and 0x1eL) != 0L) {
                // selection state of this mp3, looked up by its id
                val modelCheckedIds = viewModel?.selectedMap
                this.updateRegistration(1, modelCheckedIds, ViewDataBinding.CREATE_MAP_LISTENER)
                // A missing id, or an absent map, gives null, which is unboxed to false.
                modelIsChecked = ViewDataBinding.safeUnbox(if (modelCheckedIds != null) modelCheckedIds.getOrDefault(modelId, null) as Boolean? else checkedDefault)
            }
        }

        if ((dirtyFlags and 0x1eL) != 0L) {
            val checkBox = this.checkBox
            // Writes only on a real change, which avoids redundant checkbox updates.
            if (checkBox.isChecked != modelIsChecked) {
                checkBox.isChecked = modelIsChecked
            }
        }
        if ((dirtyFlags and 0x19L) != 0L) {
            this.checkBox.visibility = uiCheckBox
            this.icon.visibility = uiIconVisibility
            this.badge.visibility = modelVisibility
        }
        // The listener is attached only on full invalidation, since mCallback never changes after
        // init.
        if ((dirtyFlags and 0x10L) != 0L) {
                this.icon.setOnClickListener(this.mCallback);
        }
        if ((dirtyFlags and 0x14L) != 0L) {
            this.cover.visibility = itemVisibility
            // As the arguments read, titleText receives the formatted duration, artistText the
            // caption and durationText the formatted size.
            setFormattedTime(this.titleText, uiDuration)
            TextViewBindingAdapter.setText(this.artistText, itemCaption)
            setSizeText(this.durationText, uiMp3Size)
        }
    }
    companion object{
        /**
         * Maps view ids that have no binding expression to their index in the bindings array.
         */
        @JvmField
        val sViewsWithIds = SparseIntArray()
        init {
            sViewsWithIds.put(R.id.ivThumbnail, 8)
        }
    }
}
