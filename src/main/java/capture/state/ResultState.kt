/*
 * Outcome values for a capture: singletons for start, grant, cancel and idle, plus an EndResult
 * carrying success and an optional picture Uri.
 */
package capture.state

import android.net.Uri

sealed class ResultState {
    override fun toString() = label
    abstract val label: String

    /**
     * EndResult() with no arguments means failure with no picture, and two EndResults with equal
     * fields compare equal.
     */
    data class EndResult(val isSuccess: Boolean = false, val picUri: Uri? = null) : ResultState() {
        override val label get() = "End"

        override fun toString() = "End(isSuccess=$isSuccess, picUri=$picUri)"
    }

    object StartResult : ResultState() {
        override val label get() = "Start"
    }

    object GrantResult : ResultState() {
        override val label get() = "Grant"
    }

    object CancelResult : ResultState() {
        override val label get() = "Cancel"
    }

    object IdleResult : ResultState() {
        override val label get() = "Idle"
    }
}
