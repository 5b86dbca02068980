// Stand-in for the support chat's server (chat-api.example in HttpUtils) and for the Cognito identity
// service that gives the app its guest credentials, neither of which can be had: a small HTTP server on
// this machine's loopback, which the settings "server.chat-api.example" and
// "server.cognito-identity.us-east-1.amazonaws.com" point at (see ServerHosts).
// - POST / with X-Amz-Target AWSCognitoIdentityService.GetId or .GetCredentialsForIdentity: a new guest
//   identity, then fresh credentials for it, kept to check signatures (one hour long).
// - POST /prod/v1/internalApi/ticket/{new,wakeup,feedback}, signed with AWS Signature V4 by such
//   credentials (403 otherwise): "new" opens a ticket, "wakeup" finds the customer's latest one (404
//   without one), "feedback" keeps the score on its ticket. A ticket answers as {ticket_id, customer_id,
//   name, url}, url being its conversation page, GET /chat/{ticket_id}, whose end button calls the app.
package chatserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ChatServer(port: Int = 0) : AutoCloseable {
    class Ticket(val id: String, val customerId: String, val name: String, val email: String, val feedback: String) {
        var level: String? = null
        var score: String? = null
    }

    val tickets = CopyOnWriteArrayList<Ticket>()
    private val keys = ConcurrentHashMap<String, Pair<String, String>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            val path = exchange.requestURI.rawPath
            val target = exchange.requestHeaders.getFirst("X-Amz-Target").orEmpty()
            when {
                path == "/" && target.endsWith(".GetId") -> answer(exchange, 200, JSONObject().put("IdentityId", "us-east-1:" + UUID.randomUUID()))
                path == "/" && target.endsWith(".GetCredentialsForIdentity") -> {
                    val key = "ASIA" + UUID.randomUUID().toString().replace("-", "").take(16).uppercase()
                    val secret = UUID.randomUUID().toString()
                    val token = UUID.randomUUID().toString()
                    keys[key] = secret to token
                    answer(exchange, 200, JSONObject().put("IdentityId", JSONObject(body.decodeToString()).getString("IdentityId"))
                        .put("Credentials", JSONObject().put("AccessKeyId", key).put("SecretKey", secret).put("SessionToken", token)
                            .put("Expiration", System.currentTimeMillis() / 1000 + 3600)))
                }
                path.startsWith("/chat/") -> {
                    val page = "<html><body><p>Ticket ${path.removePrefix("/chat/")}</p>" +
                        "<button onclick=\"android.jsAndroid('end')\">End</button></body></html>"
                    exchange.responseHeaders.add("Content-Type", "text/html")
                    answer(exchange, 200, page)
                }
                !path.startsWith("/prod/v1/internalApi/ticket/") -> answer(exchange, 404, JSONObject().put("message", "not found"))
                !signedBy(exchange, body) -> answer(exchange, 403, JSONObject().put("message", "The request signature does not match"))
                else -> ticket(exchange, path.substringAfterLast('/'), JSONObject(body.decodeToString()))
            }
        }
        server.start()
    }

    private fun ticket(exchange: HttpExchange, action: String, request: JSONObject) {
        val customer = request.optString("customer_id")
        val ticket = when (action) {
            "new" -> Ticket(UUID.randomUUID().toString(), customer, request.optString("name"), request.optString("email"), request.optString("feedBack"))
                .also { tickets.add(it) }
            "wakeup" -> tickets.lastOrNull { it.customerId == customer }
            "feedback" -> tickets.firstOrNull { it.id == request.optString("ticket_id") }?.apply {
                level = request.optString("level")
                score = request.optString("feedback")
            }
            else -> null
        } ?: return answer(exchange, 404, JSONObject().put("message", "no ticket"))
        answer(exchange, 200, JSONObject().put("ticket_id", ticket.id).put("customer_id", ticket.customerId)
            .put("name", ticket.name).put("url", "$url/chat/${ticket.id}"))
    }

    /** Recomputes the request's AWS Signature V4 with the secret of its access key and compares. */
    private fun signedBy(exchange: HttpExchange, body: ByteArray): Boolean {
        val headers = exchange.requestHeaders
        val auth = headers.getFirst("Authorization") ?: return false
        val parts = auth.removePrefix("AWS4-HMAC-SHA256 ").split(", ").associate { it.substringBefore('=') to it.substringAfter('=') }
        val scope = parts["Credential"]?.split('/') ?: return false
        if (scope.size != 5) return false
        val (secret, token) = keys[scope[0]] ?: return false
        if (headers.getFirst("X-Amz-Security-Token") != token) return false
        val signedHeaders = parts["SignedHeaders"] ?: return false
        val canonicalHeaders = signedHeaders.split(';').joinToString("") { name ->
            name + ":" + headers.getFirst(name).orEmpty().trim().replace(Regex("\\s+"), " ") + "\n"
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.sorted().joinToString("&")
        val canonical = listOf(exchange.requestMethod, exchange.requestURI.rawPath, query, canonicalHeaders, signedHeaders, hex(sha256(body)))
            .joinToString("\n")
        val stringToSign = listOf("AWS4-HMAC-SHA256", headers.getFirst("X-Amz-Date").orEmpty(), scope.drop(1).joinToString("/"),
            hex(sha256(canonical.toByteArray()))).joinToString("\n")
        var key = ("AWS4$secret").toByteArray()
        for (part in scope.subList(1, 5)) key = hmac(key, part)
        return hex(hmac(key, stringToSign)) == parts["Signature"]
    }

    private fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)

    private fun hmac(key: ByteArray, data: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data.toByteArray())

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun answer(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = body.toString().toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
