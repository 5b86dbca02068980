package databinding

/** The binding of the crop panel (crop_fragment). */
typealias CropFragmentBinding = app.databinding.CropBinding

/** The crop panel's binding, under the name that the photo editor keeps it by. */
typealias PauseTimer = app.databinding.CropBinding

/** The photo editor's binding (activity_photo_edit). */
typealias PhotoEditBinding = app.databinding.CropEditorBinding

/** The photo editor's brush panel (brush_fragmet). */
typealias BrushFragmentBinding = app.databinding.BrushEditBinding
