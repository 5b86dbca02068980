/*
 * Attaches one throwable to another as a suppressed exception through reflection. The
 * SuppressedMethod object looks up Throwable.addSuppressed(Throwable) once, when it is first used.
 * addSuppressed then invokes that method on the cause, and does nothing when the lookup found no
 * such method.
 */
package util.exception

import java.lang.reflect.Method

open class ThrowableSuppressor {

    object SuppressedMethod {
        @JvmField
        val addSuppressed: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressed = methods.firstOrNull {
                it.name == "addSuppressed"
                        && it.parameterTypes.size == 1
                        && it.parameterTypes[0] == Throwable::class.java
            }
            // getSuppressed is looked up as well, but the result is not kept
            methods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethod.addSuppressed?.invoke(cause, exception)
    }
}
