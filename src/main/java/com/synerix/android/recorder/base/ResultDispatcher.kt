/*
 * Routes a task's success result by kind. Kind 0 treats target as a one-argument function and
 * calls it with the result. Any other kind passes target and the result, cast to Boolean?, to
 * RemoteConfigManager.a.
 */
package com.synerix.android.recorder.base

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.perf.config.RemoteConfigManager

class ResultDispatcher(private val target: Any, private val kind : Int) :
    OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when (kind) {
            // The casts are checked only when onSuccess runs, so a mismatched target or a
            // non-Boolean result throws ClassCastException at that point.
            0 -> (target as (Any?) -> Unit)(result)
            else -> RemoteConfigManager.a(target as RemoteConfigManager, result as Boolean?)
        }
    }
}
