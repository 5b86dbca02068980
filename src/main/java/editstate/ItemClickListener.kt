package editstate

/** The edit states that take a changed parameter on the preview, under the name SpeedState uses. */
typealias ItemClickListener = action.PreviewActionStrategy
