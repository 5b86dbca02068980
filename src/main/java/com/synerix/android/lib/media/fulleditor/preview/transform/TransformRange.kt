package com.synerix.android.lib.media.fulleditor.preview.transform

import android.util.Range

/** The timeline span (ms) in which the transition out of the clip mediaId plays. */
class TransformRange(val mediaId: String?, val range: Range<Long>?)
