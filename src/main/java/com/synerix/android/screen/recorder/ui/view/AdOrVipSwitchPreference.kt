package com.synerix.android.screen.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat

/** A switch of a premium setting, which VIP users turn on and others unlock with a reward ad. */
class AdOrVipSwitchPreference(context: Context, attrs: AttributeSet?) : SwitchPreferenceCompat(context, attrs)
