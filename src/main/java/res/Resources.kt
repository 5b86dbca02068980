package res

/** The app's resources by kind, under the names that the photo editor reads them by. */
typealias Layouts = R.layout
typealias Colors = R.color
typealias Dimens = R.dimen
