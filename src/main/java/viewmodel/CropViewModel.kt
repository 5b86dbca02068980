package viewmodel

/** The crop panel's model (ratio choices), under the name that the crop panels use. */
typealias CropViewModel = com.synerix.android.lib.media.fulleditor.preview.model.CropModel
