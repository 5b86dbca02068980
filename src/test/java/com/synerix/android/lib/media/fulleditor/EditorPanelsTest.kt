/*
 * Inflates two editor panel layouts through their generated binding classes, attaches a new view
 * model to each, and checks that a user action reaches the model and comes back out to the views.
 * The crop test links the binding and the model to each other before the first binding pass. The
 * speed test first gives the binding a resumed lifecycle owner, then sets the speed on the model
 * and flushes the binding before reading the label.
 */
package com.synerix.android.lib.media.fulleditor

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.databinding.CropBinding
import app.databinding.SpeedPanelBindingImpl
import com.synerix.android.lib.media.fulleditor.preview.model.CropModel
import com.synerix.android.lib.media.fulleditor.preview.model.PlaybackSpeedViewModel
import com.synerix.android.lib.media.gles.util.RatioType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The editor's panels, inflated through their bindings and driven by their view models. */
@RunWith(RobolectricTestRunner::class)
class EditorPanelsTest {
    /**
     * A getter, so every use builds the inflater from the application of the current Robolectric
     * run.
     */
    private val inflater get() = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun cropRatioChoiceIsPostedAndHighlighted() {
        val binding: CropBinding = DataBindingUtil.inflate(inflater, R.layout.crop_fragment, null, false)
        val model = CropModel()
        binding.setModel(model)
        // The binding holds the model and the model holds the binding; both links are set before
        // executePendingBindings, so the first binding pass already sees the model.
        model.binding = binding
        binding.executePendingBindings()
        val root: View = binding.root!!

        root.findViewById<View>(R.id.ratio_16_9)!!.performClick()

        assertEquals(RatioType.RATIO_16_9, model.ratioType)
        // The same choice is also posted to cropTypeLiveData, wrapped in an object whose
        // getContent returns the ratio.
        assertEquals(RatioType.RATIO_16_9, model.cropTypeLiveData.value!!.getContent())
        assertTrue(root.findViewById<View>(R.id.ratio_16_9)!!.isSelected)
        // Picking 16:9 also clears the selection on the original-ratio button, so only one ratio
        // view shows as selected.
        assertFalse(root.findViewById<View>(R.id.clip_original)!!.isSelected)
    }

    @Test
    fun speedChoiceIsShownInThePanel() {
        val binding: SpeedPanelBindingImpl =
            DataBindingUtil.inflate(inflater, R.layout.speed_control, null, false)
        // Data binding updates LiveData-backed expressions only while its lifecycle owner is at
        // least started, so this minimal owner is moved straight to RESUMED before the model is
        // bound.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        binding.lifecycleOwner = owner
        val model = PlaybackSpeedViewModel()
        binding.setSpeedModel(model)

        // Progress 57 on the speed bar: 0.57 + 0.5, truncated to one decimal.
        assertEquals(1.0f, model.updateSpeed(57))
        // Without this flush the speed label could still hold its text from before updateSpeed
        // when it is read.
        binding.executePendingBindings()

        assertEquals("1.0x", binding.speedValue.text.toString())
    }
}
