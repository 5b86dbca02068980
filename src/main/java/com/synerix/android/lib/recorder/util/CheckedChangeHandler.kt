/*
 * Routes a checked-state change by the flag given at construction: 0 writes isChecked into a
 * static Field, 1 inverts DebugFlags.Toggles.checkedState, and any other value passes the event on
 * through the chip's k.
 */
package com.synerix.android.lib.recorder.util

import android.widget.CompoundButton
import com.synerix.android.screen.recorder.ui.debug.DebugTestActivity
import com.google.android.material.chip.Chip
import debugflags.DebugFlags
import java.lang.reflect.Field

class CheckedChangeHandler(
    private val target: Any,
    private val flag: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (flag) {
            0 -> (target as Field).set(null, isChecked)
            1 -> {
                // makes sure the activity's lazily created view model exists
                (target as DebugTestActivity).viewModel
                val state = DebugFlags.Toggles.checkedState
                // state.k receives the negation of state.d(), with null read as false, so
                // isChecked is not used in this branch.
                state.k(!(state.d() ?: false))
            }
            else -> (target as Chip).k?.onCheckedChanged(buttonView, isChecked)
        }
    }

}
