package crop

/** A party that the editor's crop window reports to (EditMainModel keeps a list of them). */
interface CropWindowHandler
