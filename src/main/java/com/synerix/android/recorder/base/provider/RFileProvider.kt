package com.synerix.android.recorder.base.provider

import androidx.core.content.FileProvider

/** Hands the app's media files to other apps (share) at the authority `${applicationId}.RFileProvider`. */
class RFileProvider : FileProvider()
