/*
 * Supplies the fixed warning text logged when getAdConfigs fails.
 */
package com.synerix.android.recorder.base.ad

internal object ParseAdIdConfigExceptionMessage : () -> String {
    override fun invoke(): String {
        return "parseAdIdConfig exception"
    }
}
