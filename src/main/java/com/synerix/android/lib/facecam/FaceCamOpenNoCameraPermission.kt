/*
 * Returns the log text for opening a camera without camera permission.
 */
package com.synerix.android.lib.facecam

internal object FaceCamOpenNoCameraPermission : () -> String {
    override fun invoke() = "method->openFaceCam no camera permission"
}
