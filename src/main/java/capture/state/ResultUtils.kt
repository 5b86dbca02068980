/*
 * Counts only GrantResult and StartResult as ready to start.
 */
package capture.state

object ResultUtils {
    @JvmStatic
    @Synchronized
    fun ResultState.isReadyToStart() = this in setOf(
        ResultState.GrantResult,
        ResultState.StartResult
    )
}
