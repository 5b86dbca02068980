package com.synerix.android.screen.recorder.ui.main

import android.content.Intent
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synerix.android.screen.recorder.ui.settings.SettingsActivity
import event.EventValue

/**
 * State of the main screen shared by its pages: the edit mode, and the events of the action mode
 * (delete the selection in a mode, select all) and of the main actions.
 */
class MainViewModel : ViewModel() {
    val editMode = MutableLiveData(EditMode.Normal)

    val editModeEvent = MutableLiveData<EventValue<EditMode>>()

    val selectAllEvent = MutableLiveData<EventValue<Boolean>>()

    val actionEvent = MutableLiveData<EventValue<Boolean>>()

    val selectState = MutableLiveData<SelectState>(SelectState.NormalStateChange)

    val guideEvent = MutableLiveData<Pair<String, Boolean>>()

    /** The record button shows while this is true and the videos page is current (MainFabStateCallback). */
    val fabVisible = ObservableBoolean(true)

    /** The recording controls of the main screen (MainBindingImpl): the time in seconds, and the state. */
    val recordDuration = ObservableInt(0)
    val isRecording = ObservableBoolean(false)
    val canPause = ObservableBoolean(false)
    val isPaused = MutableLiveData(false)

    fun togglePause() = RecordController.broadcastControlEvent(
        if (isPaused.value == true) ControlEvent.ResumeRecord else ControlEvent.PauseRecord, "app", null
    )

    fun onStopClick(view: View) = RecordController.broadcastControlEvent(ControlEvent.StopRecord, "app", null)

    fun onBottomActionClick(view: View) = RecordController.broadcastControlEvent(ControlEvent.StartRecord, "app", null)

    companion object {
        /** The left tool: a snapshot of the screen. */
        fun onLeftToolClick(view: View) = RecordController.broadcastControlEvent(ControlEvent.TakeSnapShot, "app", null)

        /** The right tool: the settings screen. */
        fun onRightToolClick(view: View) = view.context.startActivity(
            Intent(view.context, SettingsActivity::class.java)
        )
    }
}
