/*
 * Holds the id of the last view passed to selectView. The value is -1 until then.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SelectedViewModel : ViewModel() {
    val selectedId = MutableLiveData<Int>(-1)

    fun selectView(view: View) {
        selectedId.value = view.id
    }
}
