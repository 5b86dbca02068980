// Stand-in for the log server that the app's log upload (upload/UploadTask) posts to, which can't be
// had: a small HTTP server on this machine's loopback. It takes POST /upload?from=..&kind=..&uuid=..
// with a zip of log files, keeps each zip that opens with at least one entry in [dir], and answers
// {"code":200,"files":N} (400 for anything else). The app reaches it through the setting
// "server.log.example" (see ServerHosts).
package logserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.ZipInputStream

class LogServer(val dir: File, port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        dir.mkdirs()
        server.createContext("/upload") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
            val zip = exchange.requestBody.readBytes()
            var entries = 0
            runCatching { ZipInputStream(ByteArrayInputStream(zip)).use { while (it.nextEntry != null) entries++ } }
            val from = query["from"].orEmpty()
            val ok = exchange.requestMethod == "POST" && entries > 0 && from.matches(Regex("[A-Za-z0-9_-]+"))
            if (ok) File(dir, "${from}_${query["kind"]}_${System.currentTimeMillis()}.zip").writeBytes(zip)
            val body = JSONObject().put("code", if (ok) 200 else 400).put("files", entries).toString().toByteArray()
            exchange.sendResponseHeaders(if (ok) 200 else 400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
