/*
 * Gives each instance a fresh random UUID key next to an optional Uri, and equality needs both the
 * key and the Uri to match, so two ItemKeys built from the same Uri never compare equal.
 */
package app.itemkey

import android.net.Uri
import java.util.UUID

class ItemKey(val uri: Uri?) {
    /**
     * 唯一 key，区分Item
     */
    @JvmField
    val key: String = UUID.randomUUID().toString()

    /**
     * Returns key itself, so id is stable for the object's lifetime.
     */
    val id: String get() = key

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemKey) return false

        if (key != other.key) return false
        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + (uri?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ItemKey(key=$key, uri=$uri)"
    }


}
