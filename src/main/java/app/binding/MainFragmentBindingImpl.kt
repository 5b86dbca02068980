/*
 * Binds a view model to a recording panel made of a chronometer, three floating buttons, a root
 * layout and four view stubs. executeBindings reads five observables, each tied to a local field
 * id and a dirty bit: 0x01 count, 0x02 recording state, 0x04 record-button icon, 0x08 showAll and
 * 0x10 showTrash. It maps them to visibilities, an image resource and the chronometer value. Bit
 * 0x20 marks a new view model and 0x40 a full invalidate; both fall in every per-value mask, so
 * either one forces all values to be re-read. Clicks pass through ClickListener objects into
 * onClick, which forwards them to the view model current at click time.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.databinding.ViewDataBinding
import androidx.databinding.ViewStubProxy
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import callback.ClickListener
import com.synerix.android.lib.recorder.util.updateChronometer
import com.synerix.android.recorder.base.widget.Chronometer
import com.synerix.android.screen.recorder.ui.main.MainViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Slots 1 to 5 are the root layout, the chronometer and three buttons. Slots 11, 13, 7 and 6 are
 * view stubs, wrapped in ViewStubProxy so their layouts can be bound once inflated.
 */
class MainFragmentBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>
) : HomeFragmentBinding(
    bindingComponent, view, bindings[1] as ConstraintLayout?,
    bindings[4] as Chronometer?,
    bindings[5] as FloatingActionButton?,
    bindings[2] as FloatingActionButton?,
    bindings[3] as FloatingActionButton?,
    ViewStubProxy(bindings[11] as ViewStub),
    ViewStubProxy(bindings[13] as ViewStub),
    ViewStubProxy(bindings[7] as ViewStub),
    ViewStubProxy(bindings[6] as ViewStub)
), ClickListener.ClickHandler {

    /**
     * mapBindings fills 14 slots: tagged views 0 to 5, plus the id-mapped views 6 to 13 listed in
     * sViewsWithIds.
     */
    constructor(view: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        view,
        ViewDataBinding.mapBindings(bindingComponent, view, 14, null, sViewsWithIds)
    )

    /**
     * All bits stay set until invalidateAll in init replaces them with 0x40.
     */
    var mDirtyFlags: Long = -1
    /**
     * Each listener carries the source id that onClick switches on: 2 reports, 3 guides and 1
     * starts recording.
     */
    val mCallbackReport: ClickListener = ClickListener(this, 2)
    val mCallbackGuide: ClickListener = ClickListener(this, 3)
    val mCallbackStart: ClickListener = ClickListener(this, 1)

    init {
        // views bound by id but not kept in fields
        bindings[12] as ImageView?
        bindings[10] as TabLayout?
        bindings[9] as ViewPager?
        bindings[8] as Toolbar?
        rootLayout.tag = null
        chronometer.tag = null
        addButton.tag = null
        recordButton.tag = null
        pauseButton.tag = null
        // Pointing each stub proxy at this binding lets the layout it later inflates get a binding
        // driven from here.
        fabBinding.mContainingBinding = this
        (bindings[0] as CoordinatorLayout).tag = null
        fabBindingTwo.mContainingBinding = this
        fabBindingThree.mContainingBinding = this
        fabBindingFour.mContainingBinding = this
        view.setTag(R.id.dataBinding, this)
        // The first pass therefore runs with 0x40 and sets every view and listener.
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 0x40 lies inside every mask in executeBindings (0x61, 0x62, 0x64, 0x68, 0x70 and
            // 0x40 itself), so this refreshes all values and reattaches the click listeners.
            mDirtyFlags = 0x40
        }
        requestRebind()
    }

    /**
     * Local field ids match the registrations in executeBindings: 0 countNumber (0x01), 1
     * inRecording (0x02), 2 recordButtonIcon (0x04), 3 showAll (0x08) and 4 showTrash (0x10). Only
     * fieldId 0 marks a bit, and a true result lets the base binding schedule a rebind.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                obj as ObservableInt?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 1
                    }
                    return true
                }
                return false
            }
            1 -> {
                obj as ObservableBoolean?
                return onChangeShowAudioObservable(fieldId)
            }
            2 -> {
                obj as LiveData<*>?
                return onChangeCountLiveData(fieldId)
            }
            3 -> {
                obj as ObservableBoolean?
                return onChangeShowAllObservable(fieldId)
            }
            4 -> {
                obj as ObservableBoolean?
                return onChangeShowTrashObservable(fieldId)
            }
            else -> return false
        }
    }

    /**
     * Only id 24 is accepted. Bit 0x20 lies in every value mask, so all five observables are
     * re-read and re-registered from the new view model.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        when (variableId) {
            24 ->
                mainViewModel = variable as MainViewModel?
            else -> variableSet = false
        }
        if (variableSet) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x20
            }
            notifyPropertyChanged(24)
            requestRebind()
        }
        return variableSet
    }

    /**
     * Sets 0x04, the bit for the record-button icon LiveData registered as field 2.
     */
    fun onChangeCountLiveData(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x04
            }
            return true
        }
        return false
    }

    /**
     * Sets 0x08, the bit for showAll, which drives the root layout's visibility.
     */
    fun onChangeShowAllObservable(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x08
            }
            return true
        }
        return false
    }

    /**
     * Sets 0x10, the bit for showTrash, which drives the record button's visibility.
     */
    fun onChangeShowTrashObservable(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x10
            }
            return true
        }
        return false
    }

    /**
     * Sets 0x02, the bit for inRecording, which drives the chronometer, add button and pause
     * button.
     */
    fun onChangeShowAudioObservable(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x02.toLong()
            }
            return true
        }
        return false
    }

    /**
     * The view model is read at click time, so listeners attached once still reach a view model
     * set later; with none set, the click does nothing. report and guide receive the clicked view,
     * startRecord does not.
     */
    override fun onClick(sourceId: Int, callbackArg: View) {
        when (sourceId) {
            1 -> {
                // localize variables for thread safety
                val mainViewModel = this.mainViewModel
                if (mainViewModel != null) {
                    mainViewModel.startRecord()
                }
            }
            2 -> {
                // localize variables for thread safety
                val mainViewModel = this.mainViewModel
                if (mainViewModel != null) {
                    mainViewModel.report(callbackArg)
                }
            }
            3 -> {
                // localize variables for thread safety
                val mainViewModel = this.mainViewModel
                if (mainViewModel != null) {
                    mainViewModel.guide(callbackArg)
                }
            }
        }
    }

    /**
     * Flags are snapshotted and cleared under the lock, so bits set during the pass schedule
     * another one.
     */
    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        // localize variables for thread safety
        val mainViewModel = this.mainViewModel
        var countNumberValue = 0
        var recordButtonVisibility = 0
        var pauseButtonVisibility = 0
        var recordButtonImageRes = 0
        var rootLayoutVisibility = 0
        var addButtonVisibility = 0
        var chronometerVisibility = 0

        // 0x7f covers every input bit; when none is set, only the stub flushing at the end does
        // work.
        if (dirtyFlags and 0x7fL != 0L) {
            // 0x61 is 0x40|0x20|0x01. Example: a count change sets only 0x01, so this block and
            // the chronometer update run while the visibility blocks are skipped.
            if (dirtyFlags and 0x61L != 0L) {
                var countNumber: ObservableInt? = null
                if (mainViewModel != null) {
                    // read mainViewModel.countNumber
                    countNumber = mainViewModel.countNumber
                }
                // Keeps field 0 registered on the current observable. With no view model it gets
                // null and the count stays 0.
                updateRegistration(0, countNumber)
                if (countNumber != null) {
                    countNumberValue = countNumber.get()
                }
            }
            if (dirtyFlags and 0x62L != 0L) {
                var inRecording: ObservableBoolean? = null
                if (mainViewModel != null) {
                    // read mainViewModel.inRecording
                    inRecording = mainViewModel.inRecording
                }
                updateRegistration(1, inRecording)
                var inRecordingValue = false
                if (inRecording != null) {
                    inRecordingValue = inRecording.get()
                }
                if (dirtyFlags and 0x62L != 0L) {
                    dirtyFlags = if (inRecordingValue) {
                        dirtyFlags or 0x100L or 0x400L or 0x1000L
                    } else {
                        dirtyFlags or 0x80L or 0x200L or 0x800L
                    }
                }
                // Recording shows the chronometer and pause button and removes the add button.
                // When idle, the chronometer is GONE but the pause button is INVISIBLE, so it
                // keeps its space in the layout.
                chronometerVisibility = if (inRecordingValue) View.VISIBLE else View.GONE
                addButtonVisibility = if (inRecordingValue) View.GONE else View.VISIBLE
                pauseButtonVisibility = if (inRecordingValue) View.VISIBLE else View.INVISIBLE
            }
            if (dirtyFlags and 0x64L != 0L) {
                var recordButtonIcon: LiveData<Int>? = null
                if (mainViewModel != null) {
                    // read mainViewModel.recordButtonIcon
                    recordButtonIcon = mainViewModel.recordButtonIcon
                }
                updateLiveDataRegistration(2, recordButtonIcon)
                // safeUnbox turns a null LiveData or unset value into resource id 0.
                recordButtonImageRes = ViewDataBinding.safeUnbox(recordButtonIcon?.value)
            }
            if (dirtyFlags and 0x68L != 0L) {
                var showAll: ObservableBoolean? = null
                if (mainViewModel != null) {
                    // read mainViewModel.showAll
                    showAll = mainViewModel.showAll
                }
                updateRegistration(3, showAll)
                var showAllValue = false
                if (showAll != null) {
                    showAllValue = showAll.get()
                }
                if (dirtyFlags and 0x68L != 0L) {
                    dirtyFlags = dirtyFlags or (if (showAllValue) 0x10000L else 0x8000L)
                }
                // True gives VISIBLE; false, or a missing view model, gives INVISIBLE, so the
                // layout keeps its space. showTrash below follows the same rule for the record
                // button.
                rootLayoutVisibility = if (showAllValue) View.VISIBLE else View.INVISIBLE
            }
            if (dirtyFlags and 0x70L != 0L) {
                var showTrash: ObservableBoolean? = null
                if (mainViewModel != null) {
                    // read mainViewModel.showTrash
                    showTrash = mainViewModel.showTrash
                }
                updateRegistration(4, showTrash)
                var showTrashValue = false
                if (showTrash != null) {
                    showTrashValue = showTrash.get()
                }
                if (dirtyFlags and 0x70L != 0L) {
                    dirtyFlags = dirtyFlags or (if (showTrashValue) 0x4000L else 0x2000L)
                }
                recordButtonVisibility = if (showTrashValue) View.VISIBLE else View.INVISIBLE
            }
        }

        // Each view is written only when its own mask is hit, so an unchanged input leaves its
        // views untouched.
        if (dirtyFlags and 0x68L != 0L) {
            rootLayout.visibility = rootLayoutVisibility
        }
        if (dirtyFlags and 0x62L != 0L) {
            chronometer.visibility = chronometerVisibility
            addButton.visibility = addButtonVisibility
            pauseButton.visibility = pauseButtonVisibility
        }
        if (dirtyFlags and 0x61L != 0L) {
            // The count reaches updateChronometer whenever the count changes, the view model
            // changes or a full invalidate occurs.
            updateChronometer(chronometer, countNumberValue)
        }
        // The listeners depend on no observable, so they are attached only on a full invalidate:
        // add button to guide (3), record button to start (1), pause button to report (2).
        if (dirtyFlags and 0x40L != 0L) {
            addButton.setOnClickListener(mCallbackGuide)
            recordButton.setOnClickListener(mCallbackStart)
            pauseButton.setOnClickListener(mCallbackReport)
        }
        if (dirtyFlags and 0x70L != 0L) {
            recordButton.visibility = recordButtonVisibility
        }
        if (dirtyFlags and 0x64L != 0L) {
            recordButton.setImageResource(recordButtonImageRes)
        }
        // pass the view model on to the inflated view stubs
        if (dirtyFlags and 0x60L != 0L) {
            // 0x60 covers a new view model or a full invalidate. Only the third and fourth stubs
            // receive the view model, as variable 23, and only once they have been inflated (mRoot
            // set).
            if (fabBindingThree.mRoot != null) {
                fabBindingThree.mViewDataBinding.setVariable(23, mainViewModel)
            }
            if (fabBindingFour.mRoot != null) {
                fabBindingFour.mViewDataBinding.setVariable(23, mainViewModel)
            }
        }
        // Inflated stub bindings are flushed in the same pass; the ?. calls skip stubs that are
        // not yet inflated.
        fabBinding.mViewDataBinding?.executePendingBindings()
        fabBindingTwo.mViewDataBinding?.executePendingBindings()
        fabBindingThree.mViewDataBinding?.executePendingBindings()
        fabBindingFour.mViewDataBinding?.executePendingBindings()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
            return false
        }
    }

    /**
     * Maps view ids to slots 6 to 13 for views that carry no binding expression, so that
     * mapBindings can place them.
     */
    companion object {
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.vsAudioSwitchGuide, 6)
            sViewsWithIds.put(R.id.vsAllSwitchGuide, 7)
            sViewsWithIds.put(R.id.toolbar, 8)
            sViewsWithIds.put(R.id.tabPager, 9)
            sViewsWithIds.put(R.id.tabLayout, 10)
            sViewsWithIds.put(R.id.llReqMedia, 11)
            sViewsWithIds.put(R.id.ivGift, 12)
            sViewsWithIds.put(R.id.viewTrashTips, 13)
        }
    }

}
