/*
 * When the field loses focus while showing an error, puts originalValue back as its text and
 * clears the error.
 */
package com.synerix.android.lib.recorder.util

import android.view.View
import com.google.android.material.textfield.TextInputEditText

class FocusResetListener(
    private val editText: TextInputEditText,
    private val originalValue: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus && editText.error != null) {
            editText.setText(originalValue.toString())
            editText.error = null
        }
    }

}
