/*
 * Adapts an MMKV store to the SharedPreferences and Editor interfaces, so code written against
 * preferences reads and writes the store directly. Each put and remove writes to MMKV at once and
 * then notifies the registered listeners. That is why edit returns this same object and commit and
 * apply have nothing left to do. The listener list is guarded by its own lock and copied before
 * callbacks run.
 */
package peldenix

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

class MmkvPreferences(val kv: MMKV) : SharedPreferences, SharedPreferences.Editor {
    /**
     * Guarded by synchronizing on itself. Null listeners are ignored and duplicates are kept, so a
     * listener added twice is called twice per change.
     */
    val listeners = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()
    override fun getAll(): MutableMap<String, *> {
        return kv.all
    }

    override fun getString(key: String?, defValue: String?): String? {
        return kv.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return kv.getStringSet(key, defValues)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return kv.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return kv.getLong(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return kv.getFloat(key, defValue)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return kv.getBoolean(key, defValue)
    }

    override fun contains(key: String?): Boolean {
        return kv.contains(key)
    }

    /**
     * No separate editor: changes made through the returned object are already stored, with no
     * batching.
     */
    override fun edit(): SharedPreferences.Editor {
        return this
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(listeners) {
            if (listener != null) listeners.add(listener)
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(listeners) {
            if (listener != null) listeners.remove(listener)
        }
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        kv.putString(key, value)
        notifyChanged(key)
        return this
    }

    override fun putStringSet(
        key: String?,
        values: MutableSet<String>?
    ): SharedPreferences.Editor {
        kv.putStringSet(key, values)
        notifyChanged(key)
        return this
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        kv.putInt(key, value)
        notifyChanged(key)
        return this
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        kv.putLong(key, value)
        notifyChanged(key)
        return this
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        kv.putFloat(key, value)
        notifyChanged(key)
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        kv.putBoolean(key, value)
        notifyChanged(key)
        return this
    }

    override fun remove(key: String?): SharedPreferences.Editor {
        kv.remove(key)
        notifyChanged(key)
        return this
    }

    /**
     * Unlike remove and the put methods, clear calls no listener.
     */
    override fun clear(): SharedPreferences.Editor {
        kv.clear()
        return this
    }

    /**
     * Returns true because each put has already written to the store.
     */
    override fun commit(): Boolean {
        return true
    }

    override fun apply() {
    }

    fun notifyChanged(key: String?) {
        // Copying under the lock lets callbacks run outside it, so listeners can register or
        // unregister from inside a callback without disturbing this iteration.
        val array = synchronized(listeners) {
            if (listeners.size > 0) listeners.toTypedArray() else null
        }
        array?.forEach { it.onSharedPreferenceChanged(this, key) }
    }
}
