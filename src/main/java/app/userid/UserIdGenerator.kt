/*
 * Builds unique-ish user IDs from a random UUID plus the tail of the current time.
 */
package app.userid

import com.synerix.android.purchase.util.UserIdProvider
import java.util.UUID

class UserIdGenerator : UserIdProvider {

    class Helper

    val helper = Helper()

    override fun createUserId(): String {
        val lastCharArray = System.currentTimeMillis().toString().let {
            val startIndex = it.length - 8
            val start = if (startIndex < 0) {
                0
            } else {
                startIndex
            }
            val lastPart = it.substring(start, it.length)
            lastPart.toString()
        }
        // The UUID without dashes is 32 hex characters; appending the last 8 digits of millis
        // 12345678901234 adds "78901234", giving 40 characters.
        return UUID.randomUUID().toString().replace("-", "") + lastCharArray
    }


}
