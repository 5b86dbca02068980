/*
 * Shows the floating action button only when the observed ObservableBoolean is true and the pager
 * is on its first page; any other sender or value passes false.
 */
package com.synerix.android.screen.recorder.ui.main

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean

class MainFabStateCallback(
    private val activity: MainActivity
) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(
        sender: Observable?,
        propertyId: Int
    ) {
        MainActivity.setFabVisible(
            activity,
            (sender as? ObservableBoolean)?.get() == true
                    && activity.dataBinding.viewPager.currentItem == 0
        )
    }
}
