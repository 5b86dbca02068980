package com.synerix.android.screen.recorder.ui.main

import androidx.viewpager.widget.ViewPager

/** Leaves edit mode when the user turns the page, and has the record button follow the page. */
class MainPageChangeListener(private val activity: MainActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.actionMode?.finish()
        activity.viewModel.fabVisible.notifyChange()
    }
}
