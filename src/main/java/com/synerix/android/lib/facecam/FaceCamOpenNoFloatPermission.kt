/*
 * Returns the log text for opening a camera without overlay permission.
 */
package com.synerix.android.lib.facecam

internal object FaceCamOpenNoFloatPermission : () -> String {
    override fun invoke() = "method->openFaceCam no float window permission"
}
