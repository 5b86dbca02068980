/*
 * Binds a settings screen's view model: a loading LiveData drives an action button's enabled state
 * and a loading view, and an included banner layout is bound as the child headerBinding. A click
 * on the action button toggles log collection through the view model. A click on the banner's root
 * starts an activity in this app's package by intent and logs an analytics event. invalidateAll,
 * setLifecycleOwner, executeBindings and hasPendingBindings each also forward to the child
 * binding, keeping it in step.
 */
package app.binding

import android.content.Intent
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import analytics.Analytics
import callback.ClickListener
import com.synerix.android.lib.media.editor.widget.VidmaLoadingView
import com.synerix.android.screen.recorder.ui.settings.BugReportViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Slot 1 is the action button and slot 3 the included banner's binding, which mapBindings creates
 * from sIncludes.
 */
class ReportBugBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>
) : SettingsBinding(
    bindingComponent, view, bindings[1] as Button?,
    bindings[3] as RootLayoutBinding?
), ClickListener.ClickHandler {

    /**
     * Eight slots: root 0, button 1, loading view 2, banner 3, and the id-mapped views 4 to 7.
     */
    constructor(view: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        view,
        ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds)
    )

    /**
     * All bits stay set until invalidateAll at the end of init replaces them with 0x08.
     */
    var mDirtyFlags: Long = -1
    val loadingView: VidmaLoadingView
    val mCallbackStart: ClickListener
    val mCallbackReport: ClickListener

    init {
        // views bound by id but not kept in fields
        bindings[4] as LinearLayout?
        bindings[6] as LinearLayout?
        bindings[5] as LinearLayout?
        bindings[7] as TextView?
        actionButton.tag = null
        (bindings[0] as ConstraintLayout).tag = null
        // Assigned before invalidateAll, so the first pass can set the loading view's visibility.
        loadingView = bindings[2] as VidmaLoadingView
        loadingView.tag = null
        headerBinding?.mContainingBinding = this
        view.setTag(R.id.dataBinding, this)
        // Source ids 1 (banner) and 2 (action button) are matched in onClick; both listeners exist
        // before the first bind is requested.
        mCallbackStart = ClickListener(this, 1)
        mCallbackReport = ClickListener(this, 2)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 0x08 falls in masks 0x0e and 0x08, so the next pass re-reads the loading state and
            // reattaches the listeners; the banner is invalidated as well.
            mDirtyFlags = 0x08
        }
        headerBinding.invalidateAll()
        requestRebind()
    }

    /**
     * Field 0 is the banner binding (bit 0x01) and field 1 the isCollecting LiveData (bit 0x02).
     * Bit 0x01 lies outside the 0x0e mask, so a banner change only reaches the banner's own flush
     * at the end of the pass.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                `object` as RootLayoutBinding?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x01
                    }
                    return true
                }
                return false
            }
            1 -> {
                `object` as LiveData<*>?
                return onChangeViewModelReportEnabled(fieldId)
            }
        }
        return false
    }

    /**
     * Passing the owner on lets LiveData in the banner binding be observed under the same
     * lifecycle.
     */
    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        headerBinding.setLifecycleOwner(lifecycleOwner)
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        when (variableId) {
            // Only id 14 is accepted; setSettingsModel sets 0x04, so the loading LiveData is
            // re-read from the new model.
            14 ->
                setSettingsModel(variable as BugReportViewModel?)
            else -> variableSet = false
        }
        return variableSet
    }

    override fun setSettingsModel(settingsModel: BugReportViewModel?) {
        this.settingsModel = settingsModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x04
        }
        notifyPropertyChanged(14)
        requestRebind()
    }

    fun onChangeViewModelReportEnabled(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x02.toLong()
            }
            return true
        }
        return false
    }

    override fun onClick(sourceId: Int, callbackArg: View) {
        when (sourceId) {
            1 -> {
                // localize variables for thread safety
                val settingsModel = this.settingsModel
                if (settingsModel != null) {
                    // Acts only when a model is set. setPackage limits the intent to this app's
                    // own package. runCatching absorbs a failed start, such as no matching
                    // activity, and the event is logged either way.
                    val intent = Intent()
                    intent.action = "com.synerix.android.bugHunter"
                    intent.setPackage(callbackArg.context.packageName)
                    intent.putExtra("channel", "report_bug")
                    runCatching {
                        callbackArg.context.startActivity(intent)
                    }
                    Analytics.logEvent("setting_report_bug_banner_tap")
                }
            }
            2 -> {
                // localize variables for thread safety
                val settingsModel = this.settingsModel
                if (settingsModel != null) {
                    // Passes the clicked view and the tag string to the view model.
                    settingsModel.toggleLogCollection(callbackArg, "bugReport")
                }
            }
        }
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        // localize variables for thread safety
        val viewModel = settingsModel
        var actionButtonEnabled = false
        var loadingViewVisibility = 0

        // 0x0e is 0x02|0x04|0x08: a loading change, a new model or a full invalidate.
        if (dirtyFlags and 0x0eL != 0L) {
            var viewModelLoading: LiveData<Boolean>? = null
            if (viewModel != null) {
                // read viewModel.loading
                viewModelLoading = viewModel.isCollecting
            }
            updateLiveDataRegistration(1, viewModelLoading)
            // safeUnbox reads a null model or unset value as false. Example: loading true gives a
            // VISIBLE loading view and a disabled button; false gives GONE and an enabled button.
            val loading = ViewDataBinding.safeUnbox(viewModelLoading?.value)
            if (dirtyFlags and 0x0eL != 0L) {
                if (loading) {
                    dirtyFlags = dirtyFlags or 0x20L
                } else {
                    dirtyFlags = dirtyFlags or 0x10L
                }
            }

            val notLoading = !loading
            loadingViewVisibility = if (loading) {
                View.VISIBLE
            } else {
                View.GONE
            }
            actionButtonEnabled = ViewDataBinding.safeUnbox(notLoading)
        }
        if (dirtyFlags and 0x0eL != 0L) {
            actionButton.isEnabled = actionButtonEnabled
            loadingView.visibility = loadingViewVisibility
        }
        // Listeners are attached only on a full invalidate, because they read the model at click
        // time.
        if (dirtyFlags and 0x08L != 0L) {
            actionButton.setOnClickListener(mCallbackReport)
            headerBinding.rootLayout.setOnClickListener(mCallbackStart)
        }
        // The included banner is flushed in the same pass as this binding.
        headerBinding.executePendingBindings()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        // Pending when this binding has bits set or the banner still has unflushed work.
        if (headerBinding.hasPendingBindings()) {
            return true
        }
        return false
    }

    companion object {
        @JvmField
        val sIncludes: ViewDataBinding.IncludedLayouts = ViewDataBinding.IncludedLayouts(8)

        @JvmField
        val sViewsWithIds: SparseIntArray

        init {
            // The include inside the root view (slot 0) is inflated as the banner layout and
            // stored in slot 3.
            sIncludes.setIncludes(0, arrayOf("bug_hunter_banner_view"), intArrayOf(3), intArrayOf(R.layout.bug_hunter_banner_view))
            sViewsWithIds = SparseIntArray()
            // Slots 4 to 7 hold views without expressions, placed by their ids.
            sViewsWithIds.put(R.id.lLReportDebugStepOne, 4)
            sViewsWithIds.put(R.id.lLReportDebugStepTwo, 5)
            sViewsWithIds.put(R.id.lLReportDebugStepThree, 6)
            sViewsWithIds.put(R.id.tvReportBugTips, 7)
        }
    }

}
