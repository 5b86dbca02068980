package databinding

/** The binding of the trim board (fragment_video_trim). */
typealias FragmentVideoTrimBinding = app.databinding.TrimEditorBinding
