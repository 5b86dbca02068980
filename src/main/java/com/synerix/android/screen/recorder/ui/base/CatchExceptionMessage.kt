/*
 * A reusable function object that always returns the text "catch exception".
 */
package com.synerix.android.screen.recorder.ui.base

internal object CatchExceptionMessage : () -> String {
    override fun invoke(): String = "catch exception"
}
