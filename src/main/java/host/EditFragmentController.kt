package host

/** The editor screen, under the name that the trim panel reaches it by. */
typealias EditFragmentController = editor.EditFragmentController
