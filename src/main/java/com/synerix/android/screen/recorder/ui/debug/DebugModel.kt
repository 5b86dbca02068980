package com.synerix.android.screen.recorder.ui.debug

import android.content.Context
import androidx.lifecycle.ViewModel

/**
 * The debug panel's model, the variable of its binding base. Its rows' actions come in with the
 * panel's binding (app/binding/DebugPanelBindingImpl.kt, not in the build).
 */
class DebugModel(val appContext: Context) : ViewModel()
