/*
 * Models capture progress as a fixed set of singleton states, each with a display label and a
 * numeric code. Codes are not unique: the three recording states share 4, and ErrorState and
 * EndState share -2, so compare objects, not codes, to tell those states apart. PrepareState alone
 * carries mutable flags, and its label changes with them.
 */
package capture.state

sealed class CaptureState {
    /**
     * Final, so every state prints as its label, including PrepareState's changing one.
     */
    final override fun toString() = label
    abstract val label: String
    abstract val code: Int

    object ErrorState : CaptureState() {
        override val label get() = "Error"
        override val code get() = -2
    }

    object IdleState : CaptureState() {
        override val label get() = "Idle"
        override val code get() = -1
    }

    object GrantState : CaptureState() {
        override val label get() = "Grant"
        override val code get() = 1
    }

    object PrepareState : CaptureState() {
        /**
         * Volatile so a flag written on one thread is seen by label reads on another.
         */
        @Volatile
        var initialized = false

        @Volatile
        var countDownEnded = false

        /** Clears both flags when [b] is null, otherwise only [initialized] when [b] is true. */
        fun updateFlags(b: Boolean? = null) {
            // A false argument matches neither branch and leaves both flags unchanged; nothing in
            // this method ever sets a flag to true.
            if (b == null) {
                initialized = false
                countDownEnded = false
            } else if (b) {
                initialized = false
            }
        }

        /**
         * For example, initialized true with countDownEnded false reads Prepare.isInitialized, and
         * both false reads Prepare.reset.
         */
        override val label
            get() = "Prepare.${
                when {
                    initialized && countDownEnded -> "isAllDone"
                    initialized -> "isInitialized"
                    countDownEnded -> "isCountDownEnd"
                    else -> "reset"
                }
            }"
        override val code get() = 2
    }

    object StartState : CaptureState() {
        override val label get() = "Start"
        override val code get() = 3
    }

    object RecordingState : CaptureState() {
        override val label get() = "Recording"
        override val code get() = 4
    }

    object ResumeState : CaptureState() {
        override val label get() = "Resume"
        override val code get() = 4
    }

    object PauseState : CaptureState() {
        override val label get() = "Pause"
        override val code get() = 4
    }

    object EndState : CaptureState() {
        override val label get() = "End"
        override val code get() = -2
    }
}
