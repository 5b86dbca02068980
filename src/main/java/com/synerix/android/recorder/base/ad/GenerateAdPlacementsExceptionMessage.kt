/*
 * Supplies the fixed warning text logged when getPlatforms fails.
 */
package com.synerix.android.recorder.base.ad

internal object GenerateAdPlacementsExceptionMessage : () -> String {
    override fun invoke(): String {
        return "generateAdPlacements exception"
    }
}
