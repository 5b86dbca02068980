/*
 * Data binding for a permission prompt screen: it wires a checkbox and two buttons and hosts three
 * view stub bindings. The constructor maps the inflated views into an 11-slot array. The init
 * blocks clear tags and register this as parent of the stubs, then invalidateAll marks listener
 * wiring as dirty. executeBindings consumes mDirtyFlags under a lock, attaches listeners when bit
 * 2 is set and flushes any inflated stub bindings. Clicks come back through onClick with the id
 * given to each ClickListener.
 */
package app.ui.binding3

import android.app.Activity
import android.util.SparseIntArray
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewStubProxy

import callback.OnCheckedChangeListener
import callback.ClickListener

import event.EventValue

import com.synerix.android.lib.recorder.ui.grant.GrantDrawOverlayViewModel

import app.media.bridge.AppEvents
import analytics.Analytics

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Slot 0 is the root ScrollView and slots 1 to 3 are the two buttons and the checkbox; slots 4 to
 * 10 come from sViewsWithIds.
 */
class GrantDrawOverlayBinding private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<out Any?>
) : GrantDrawOverlayBindingBase(
    bindingComponent,
    root,
    bindings[3] as AppCompatCheckBox,
    bindings[6] as FrameLayout,
    bindings[1] as TextView,
    bindings[2] as TextView,
    ViewStubProxy(bindings[7] as ViewStub),
    ViewStubProxy(bindings[9] as ViewStub),
    ViewStubProxy(bindings[8] as ViewStub)
), ClickListener.ClickHandler, OnCheckedChangeListener.Listener {

    /**
     * Bit 1 means the view model changed and bit 2 that listeners must be attached; -1 marks
     * everything dirty until invalidateAll narrows it to 2.
     */
    var mDirtyFlags = -1L

    init {
        checkBox.tag = null
        (bindings[0] as ScrollView).tag = null
        allowButton.tag = null
        cancelButton.tag = null
        commonOverlayStub.setContainingBinding(this)
        grantListOverlayStub.setContainingBinding(this)
        grantXmOverlayStub.setContainingBinding(this)
        // Lets the data binding library find this binding again from the root view.
        root.setTag(R.id.dataBinding, this)
    }

    val allowClickListener = ClickListener(this, 1)

    val cancelClickListener = ClickListener(this, 2)

    val checkedListener = OnCheckedChangeListener(this)

    init {
        invalidateAll()
    }

    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(
            bindingComponent, root, 11, null,
            sViewsWithIds
        )
    )

    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        return false
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Only variable id 24 is accepted; any other id returns false so the caller knows it was
        // not handled.
        if (24 == variableId) {
            setViewModel(value as GrantDrawOverlayViewModel?)
            return true
        }
        return false
    }

    override fun setViewModel(value: GrantDrawOverlayViewModel?) {
        viewModel = value
        synchronized(this) {
            // Setting the view model only marks bit 1, which binds no view here but still triggers
            // a rebind that flushes the stub bindings.
            val dirtyFlags = mDirtyFlags or 1L
            this.mDirtyFlags = dirtyFlags
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    override fun executeBindings() {
        // Flags are read and cleared under the same lock the setters use, so a change made during
        // binding leaves a fresh dirty bit for the next pass.
        val value = synchronized(this) {
            val flags = mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }

        if (value and 2L != 0L) {
            checkBox.setOnCheckedChangeListener(this.checkedListener)
            allowButton.setOnClickListener(allowClickListener)
            cancelButton.setOnClickListener(this.cancelClickListener)
        }
        // Each stub binding is null until its stub is inflated, so stubs that are not inflated are
        // skipped.
        commonOverlayStub.binding?.executePendingBindings()
        grantListOverlayStub.binding?.executePendingBindings()
        grantXmOverlayStub.binding?.executePendingBindings()
    }

    override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
            return false
        }
    }

    override fun onClick(sourceId: Int, view: View) {
        when (sourceId) {
            1 -> {
                val viewModel = this.viewModel
                if (viewModel != null) {
                    // The allow click emits an EventValue on grantEvent, posts a request on the
                    // app-wide permission event and logs an analytics event. With finishOnAllow,
                    // the screen is finished only when the view's context casts to Activity; a
                    // wrapped context skips it.
                    viewModel.grantEvent.setValue(EventValue(2))
                    AppEvents.permissionRequestEvent.setValue("RECORDER")
                    Analytics.logEvent("r_2_1popup_auth_allow")
                    // Close the hosting screen once the permission flow has started
                    if (viewModel.finishOnAllow) {
                        val activity = view.context as? Activity
                        activity?.finish()
                    }
                }
                return
            }
            2 -> {
                val viewModel1 = this.viewModel
                if (viewModel1 != null) {
                    viewModel1.onCloseClick()
                }
                return
            }
            else -> {
                return
            }
        }
    }

    companion object {

        @JvmField
        val sViewsWithIds: SparseIntArray

        init {
            val viewIdMap = SparseIntArray()
            viewIdMap.put(R.id.tvGrantDrawOverlayTitle, 4)
            viewIdMap.put(R.id.tvGrantDrawOverlayDesc, 5)
            viewIdMap.put(R.id.flOverlay, 6)
            viewIdMap.put(R.id.vsCommonOverlay, 7)
            viewIdMap.put(R.id.vsGrantXMOverlay, 8)
            viewIdMap.put(R.id.vsGrantListOverlay, 9)
            viewIdMap.put(R.id.ivGuidePic, 10)
            sViewsWithIds = viewIdMap
        }
    }
}
