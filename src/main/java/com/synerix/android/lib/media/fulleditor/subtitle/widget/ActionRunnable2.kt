/*
 * Runnable that invokes its stored action once per run; every value of kind leads to the same
 * call.
 */
package com.synerix.android.lib.media.fulleditor.subtitle.widget

internal class ActionRunnable2(
    private val action: () -> Unit,
    private val kind: Int
) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> action.invoke()
            1 -> action.invoke()
            else -> action.invoke()
        }
    }
}
