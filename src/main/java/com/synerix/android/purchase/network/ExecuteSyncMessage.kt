package com.synerix.android.purchase.network

import retrofit2.Call

// Builds the log message for executeSync: request URL and response code.
private class ExecuteSyncMessage(
    private val call: Call<Any>,
    private val responseCode: Int,
) : () -> String {
    /**
     * The message string is built only when invoked, not at construction.
     */
    override fun invoke(): String {
        return "executeSync(${call.request().url}): $responseCode"
    }

}
