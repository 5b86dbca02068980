package binding

/** The binding of the media picker screen (activity_media_source_selector). */
typealias ActivityMediaSourceSelectorBinding = app.databinding.CoordinatorToolbarBinding
