/*
 * Sends the fragment's selected range to its host activity, doing nothing when that host is not a
 * ConvertActivityExo.
 */
package com.synerix.android.lib.media.fulleditor.convert

class ExoSyncTask(
    private val fragment: ConvertFragment
) : Runnable {
    override fun run() {
        (fragment.activity as? ConvertActivityExo)?.updateSelectedRange(fragment.selectedRange())
    }
}
