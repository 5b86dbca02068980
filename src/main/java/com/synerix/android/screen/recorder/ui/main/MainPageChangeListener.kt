package com.synerix.android.screen.recorder.ui.main

import androidx.viewpager.widget.ViewPager

/** Leaves edit mode when the user turns the page, and shows the record button on the videos page only. */
class MainPageChangeListener(private val activity: MainActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.actionMode?.finish()
        MainActivity.setFabVisible(activity, position == 0)
    }
}
