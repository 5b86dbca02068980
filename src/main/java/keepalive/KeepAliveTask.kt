package keepalive

/** The keep-alive heartbeat: stamps the manager's last alive time. */
class KeepAliveTask(private val manager: KeepAliveManager) : Runnable {
    override fun run() {
        manager.lastAlive = System.currentTimeMillis()
    }
}
