// Stand-in for the version-report server (report.example in VersionController), which can't be had:
// a small HTTP server on this machine's loopback. It takes POST /reportAppChannelVersion with the
// JSON that the app sends, keeps each report, and answers {"code":200} (400 when a field is missing).
// The app reaches it through the setting "server.report.example" (see ServerHosts).
package reportserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ReportServer(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The reports taken, in order. */
    val reports = CopyOnWriteArrayList<JSONObject>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/reportAppChannelVersion") { exchange ->
            val report = runCatching { JSONObject(exchange.requestBody.readBytes().decodeToString()) }.getOrNull()
            val fields = listOf("app_package_name", "app_dist_channel", "app_version", "app_uuid")
            val code = if (exchange.requestMethod == "POST" && report != null && fields.all { report.optString(it).isNotEmpty() }) 200 else 400
            if (code == 200) reports.add(report)
            val body = JSONObject().put("code", code).toString().toByteArray()
            exchange.sendResponseHeaders(code, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
