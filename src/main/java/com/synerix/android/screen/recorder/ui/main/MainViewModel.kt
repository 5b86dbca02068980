package com.synerix.android.screen.recorder.ui.main

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
}
