package databinding

/** The binding of a decoration board (fragment_edit_decoration), under the name that the boards use. */
typealias FragmentEditDecorationBinding = app.databinding.SubtitleTimelineBinding
