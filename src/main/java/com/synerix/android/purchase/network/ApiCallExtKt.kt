/*
 * Runs a Retrofit call synchronously on the calling thread and returns its body; a non-2xx
 * response becomes an IllegalStateException, and every failure is logged and rethrown.
 */
package com.synerix.android.purchase.network

import android.util.Log
import com.synerix.android.purchase.PurchaseAgent
import retrofit2.Call as HttpCall

fun <T : HttpCall<R>, R> T.executeSync(): R {
    try {
        val response = this.execute()
        val s = response.raw()
        val code = s.code
        if (PurchaseAgent.isDebuggable) {
            Log.d("PurchaseAgent::", "executeSync(${(this.request()).url}): $code")
        }
        if (response.isSuccessful()) {
            // A success with no body yields null through this unchecked cast.
            return response.body() as R
        }
        throw IllegalStateException(("Http response not success, code=" + response.raw().code).toString())
    } catch (t: Throwable) {
        Log.e("PurchaseAgent::", t.message, t)
        throw t
    }
}
