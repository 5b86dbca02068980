package com.synerix.android.screen.recorder.ui.main

import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import appcontext.AppContextHolder
import appstate.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen's banner ad: shown to users without VIP, never to VIP users. */
@RunWith(RobolectricTestRunner::class)
class MainBannerAdTest {
    private lateinit var store: TestMediaStore

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() {
        AppState.onEntitlements(false, false, false)
        store.shutdown()
    }

    private fun startMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aUserWithoutVipSeesTheBannerPlaceholder() {
        val banner = startMain().dataBinding.previewCard
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Ad", (banner.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aVipUserSeesNoBanner() {
        AppState.onEntitlements(true, false, false)
        val banner = startMain().dataBinding.previewCard
        assertEquals(View.GONE, banner.visibility)
        assertEquals(0, banner.childCount)
    }
}
