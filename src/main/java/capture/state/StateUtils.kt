/*
 * Classifies capture states: active means any state except Idle, End, Error and Grant, so
 * PrepareState and StartState are active but not capturing.
 */
package capture.state

object StateUtils {
    @JvmStatic
    @Synchronized
    fun CaptureState.isActive() = this !in setOf(
        CaptureState.IdleState,
        CaptureState.EndState,
        CaptureState.ErrorState,
        CaptureState.GrantState
    )

    @JvmName("isStateActive")
    fun isActive(state: CaptureState) = state.isActive()

    @JvmStatic
    fun CaptureState.isCapturing() = this == CaptureState.RecordingState
            || this == CaptureState.PauseState
            || this == CaptureState.ResumeState
}
