package viewmodel

/** The editor screen's model, which its panels share through the activity. */
typealias EditViewModel = com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
