package editdata

/** The edit's clips and parameters, under the name that the editor screen reads them by. */
typealias EditSequence = store.EditStore
