package startup

/** When the start-up initialiser ran (ms since the epoch). */
object StartupInfo {
    @JvmField
    var launchTime = 0L
}
