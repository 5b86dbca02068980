/*
 * Closes the activity on click unless interceptExit returns true, calling prepareExit first.
 */
package com.synerix.android.lib.media.fulleditor.convert

import android.view.View

class ExitClickListener(
    private val activity: ConvertActivityExo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.interceptExit()) {
            activity.prepareExit()
            activity.finish()
        }
    }
}
