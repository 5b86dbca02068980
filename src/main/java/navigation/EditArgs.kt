package navigation

/** The arguments of a panel switch, under the name that the trim panel passes them by. */
typealias EditArgs = editdata.SwapParams
