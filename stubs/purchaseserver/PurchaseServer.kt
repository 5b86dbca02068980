// Stand-in for the purchase server, whose host the code gives only as a placeholder: a small
// server on this machine that a run starts and the purchase settings (ConfigSettings: apiBaseUrl,
// keyId, secretKey) point at. It checks what it is given: the caller's token (HS256 with the key
// that it made, audience woolong-v1, not expired, its user id) and each receipt against the
// purchases that the store holds (the Play Billing stand-in). A receipt that the store holds
// grants the premium entitlement of its product to that user, until the end of the product's
// period (a product with no period never ends), for as long as the store holds the purchase (a
// plan switch replaces it); anything else is refused. It grants nothing by itself. It answers in
// the app's own data beans.
package purchaseserver

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.synerix.android.purchase.data.EntitlementsBean
import com.synerix.android.purchase.data.EntitlementsData
import com.synerix.android.purchase.data.ReceiptData
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class PurchaseServer : AutoCloseable {
    val keyId = "local"
    val secretKey = UUID.randomUUID().toString() + UUID.randomUUID()
    private val entitlements = HashMap<String, MutableMap<Purchase, EntitlementsBean>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val (code, body) = try {
            val user = userOf(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ").orEmpty())
            val granted = synchronized(entitlements) { entitlements.getOrPut(user) { mutableMapOf() } }
            when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
                "GET /entitlements" -> 200 to EntitlementsData(held(granted))
                "POST /receipts" -> checkReceipt(JSONObject(exchange.requestBody.readBytes().decodeToString()), granted)
                else -> 404 to null
            }
        } catch (e: Exception) {
            401 to null
        }
        val bytes = (if (body == null) "{}" else Gson().toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The user id in the identity of a token signed with this server's key for its audience. */
    private fun userOf(token: String): String {
        val claims = Jwts.parserBuilder().setSigningKey(Keys.hmacShaKeyFor(secretKey.toByteArray()))
            .requireAudience("woolong-v1").build().parseClaimsJws(token).body
        return (claims["identity"] as Map<*, *>)["user_id"] as String
    }

    private fun checkReceipt(receipt: JSONObject, granted: MutableMap<Purchase, EntitlementsBean>): Pair<Int, Any?> {
        val productId = receipt.optString("product_id")
        val purchase = BillingClient.findPurchase(receipt.optString("fetch_token"), productId) ?: return 400 to null
        val days = when (BillingClient.productDetails(productId)?.subscriptionPeriod) {
            "P1W" -> 7L
            "P1M" -> 30L
            "P1Y" -> 365L
            else -> 0L
        }
        val end = if (days == 0L) 0L else JSONObject(purchase.originalJson).optLong("purchaseTime") + days * 86_400_000L
        synchronized(entitlements) { granted[purchase] = EntitlementsBean("premium", productId, end) }
        return 200 to ReceiptData(held(granted))
    }

    /** The user's entitlements whose purchases the store still holds. */
    private fun held(granted: Map<Purchase, EntitlementsBean>) = synchronized(entitlements) {
        granted.filter { (p, e) -> BillingClient.findPurchase(p.purchaseToken, e.product_identifier) != null }.values.toList()
    }

    override fun close() = server.stop(0)
}
