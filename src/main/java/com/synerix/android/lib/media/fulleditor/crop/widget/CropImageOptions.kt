package com.synerix.android.lib.media.fulleditor.crop.widget

/** The size limits that a CustomCropView hands its crop window: window sizes in px, results in source px. */
class CropImageOptions {
    var cropWindowWidth = 0
    var cropWindowHeight = 0
    var minCropResultWidth = 0
    var minCropResultHeight = 0
    var maxCropResultWidth = Int.MAX_VALUE
    var maxCropResultHeight = Int.MAX_VALUE
}
