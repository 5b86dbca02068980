/*
 * Hashes the string's UTF-8 bytes with MD5 and returns lowercase hex, two digits per byte, so the
 * result always has 32 characters.
 */
package com.synerix.android.lib.media.fulleditor.utils

import java.security.MessageDigest

fun String.md5() = MessageDigest.getInstance("MD5")
    .digest(toByteArray())
    .joinToString("") { "%02x".format(it) }
