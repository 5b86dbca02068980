package ui

import android.widget.Toast

/** Shows a toast that the settings and editor screens build. */
fun Toast.showAsRoot() = show()
