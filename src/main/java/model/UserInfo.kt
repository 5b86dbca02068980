package model

import java.util.Locale

/** The install that a support ticket comes from. */
data class UserInfo(
    val customerId: String,
    val packageName: String,
    val version: String,
    val device: String,
    val region: String = Locale.getDefault().country,
)
