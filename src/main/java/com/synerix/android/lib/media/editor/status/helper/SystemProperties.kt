/*
 * Reads Android system properties by reflecting on the hidden android.os.SystemProperties class.
 * The first getProperty call creates the single instance, and its initializer resolves the static
 * get(String) method into the shared getPropertyMethod field, which later calls reuse. If the
 * lookup fails, the field stays null and getProperty answers an empty string.
 */
package com.synerix.android.lib.media.editor.status.helper

import com.synerix.android.recorder.base.RecLogger
import java.lang.reflect.Method

public class SystemProperties {

    init {
        var c: Class<*>? = null
        try {
            c = Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            RecLogger.errorWithThrowable(SystemProperties::class.java.simpleName, { "ClassNotFoundException" }, e)
            try {
                // Fallback for when Class.forName fails: try the system class loader before giving
                // up.
                c = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties")
            } catch (e2: ClassNotFoundException) {
                RecLogger.errorWithThrowable(SystemProperties::class.java.simpleName, { "ClassNotFoundException" }, e2)
            }
        }
        var get: Method? = null
        if (c != null) {
            try {
                get = c.getMethod("get", String::class.java)
            } catch (e: Exception) {
                RecLogger.errorWithThrowable(SystemProperties::class.java.simpleName, { "getMethod exception" }, e)
            }
        }
        getPropertyMethod = get
    }

    public companion object {
        private var instance: SystemProperties? = null
        private var getPropertyMethod: Method? = null

        @JvmStatic
        public fun getProperty(str: String?): String {
            try {
                if (instance == null) instance = SystemProperties()
                // The reflected method is static, so the receiver is null; a null Method makes the
                // whole expression null.
                val result: String? = getPropertyMethod?.invoke(null, str) as String?
                val substring: String = result?.trim { it <= ' ' } ?: return ""
                return substring
            } catch (e: Exception) {
                return ""
            }
        }
    }
}
