package com.synerix.android.lib.media.fulleditor.subtitle.model

import android.graphics.Typeface

/** A font of the style board's grid; the first is the default ([typeface] null, [isDefault] set). */
data class TypefaceItem(val typeface: Typeface?, val isDefault: Boolean)
