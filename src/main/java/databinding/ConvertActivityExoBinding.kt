package databinding

/** The binding of the convert screen (convert_activity_exo). */
typealias ConvertActivityExoBinding = app.databinding.EditMainBinding
