package editor

/** The editor screen's model, under the name that the screen declares it by. */
typealias EditViewModel = com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
