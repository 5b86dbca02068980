/*
 * Places a loaded ad view into its host page when the observed Triple arrives, using the view's
 * tag to remember the id it was last placed with.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.ui.base.BasePage

class AdContainerObserver(private val activity: EditActivityExo) :
    Observer<Triple<ViewGroup, BasePage, Int>> {

    override fun onChanged(tag: Triple<ViewGroup, BasePage, Int>) {
        val old = tag.first
        val container = tag.second
        val adTag = tag.third
        val mode = old.tag
        // Adds only when the tag holds no Int or a larger one: tag 3 with id 1 is added and
        // retagged 1, while tag 1 with id 2 is skipped.
        if ((mode == null || mode !is Int || mode > adTag)) {
            // Let the ad place itself in the container, centred horizontally.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            container.addView(old, params)
            old.tag = adTag
            old.visibility = View.VISIBLE
        }
    }
}
