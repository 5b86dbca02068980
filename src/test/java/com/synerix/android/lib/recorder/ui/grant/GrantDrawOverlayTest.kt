/*
 * Robolectric tests for the screen that asks for the draw-over-other-apps permission. Each test
 * builds the grant activity, takes the data binding from the root of its content view, and clicks
 * one button. Allow must start the system overlay-permission settings for this package, expecting
 * a result back. Cancel must finish the activity.
 */
package com.synerix.android.lib.recorder.ui.grant

import android.provider.Settings
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.ui.binding3.GrantDrawOverlayBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The draw-over-apps request: allow opens the overlay setting, cancel closes the screen. */
@RunWith(RobolectricTestRunner::class)
class GrantDrawOverlayTest {

    private fun requestScreen(): Pair<GrantRecordPermissionActivity, GrantDrawOverlayBinding> {
        val activity = Robolectric.buildActivity(GrantRecordPermissionActivity::class.java).setup().get()
        // The first child of android.R.id.content is the inflated layout's root, which is the view
        // that data binding attaches to; getBinding returns null for a view without a binding, and
        // the !! turns that into a test failure.
        val root = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        return activity to DataBindingUtil.getBinding<GrantDrawOverlayBinding>(root)!!
    }

    @Test
    fun allowOpensTheOverlaySetting() {
        val (activity, binding) = requestScreen()
        // Setup alone starts nothing, so any intent read after the click came from the click.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        binding.allowButton.performClick()
        // The settings screen is started for a result, so it sits in the for-result queue rather
        // than the plain started-activity queue.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.action)
        assertEquals("package:" + activity.packageName, started.dataString)
    }

    @Test
    fun cancelClosesTheRequest() {
        val (activity, binding) = requestScreen()
        binding.cancelButton.performClick()
        assertTrue(activity.isFinishing)
    }
}
