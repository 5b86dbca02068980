package wakeup

import java.util.concurrent.atomic.AtomicBoolean

/** Whether wake-ups are reported ("Alive_WakeUp"), and whether this process has had one yet. */
object WakeUpStats {
    @JvmField
    var enabled = true

    @JvmField
    val awakened = AtomicBoolean(false)
}
