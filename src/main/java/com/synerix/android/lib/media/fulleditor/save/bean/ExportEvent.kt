package com.synerix.android.lib.media.fulleditor.save.bean

import android.os.Bundle

/** An analytics event that an export sends. */
class ExportEvent(val params: Bundle?, val eventName: String)
