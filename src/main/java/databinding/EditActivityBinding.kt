package databinding

/** The binding of the editor screen (edit_activity_exo). */
typealias EditActivityBinding = app.databinding.EditMainBinding2
