package viewmodel

/** The brush panel's model (the tool picked), under the name that the photo editor uses. */
typealias BrushViewModel = com.synerix.android.lib.media.fulleditor.preview.model.BrushEditModel
