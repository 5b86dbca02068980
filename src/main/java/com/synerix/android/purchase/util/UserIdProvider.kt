package com.synerix.android.purchase.util

/** Makes a new user account id. */
interface UserIdProvider {
    fun createUserId(): String
}
