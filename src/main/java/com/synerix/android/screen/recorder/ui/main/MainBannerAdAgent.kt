/*
 * Holds the activity as a FragmentActivity, a lazily made live data that carries loaded banners
 * with their container and id, and a lazily made banner-type ViewModelObserver.
 */
package com.synerix.android.screen.recorder.ui.main

import app.ui.base.BasePage
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

class MainBannerAdAgent(context: com.synerix.android.screen.recorder.ui.main.MainActivity) {
    val context: FragmentActivity = context

    val bannerAdLiveData by lazy { MutableLiveData<Triple<ViewGroup, BasePage, Int>>() }

    val bannerAdObserver by lazy { ViewModelObserver(this, 0) }
}
