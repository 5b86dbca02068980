/*
 * Returns a persistent user account ID kept in SharedPreferences under "user_account_id". The
 * first call creates it through the supplied UserIdGenerator and stores it, so later calls return
 * the same value.
 */
package app.userid

import android.content.SharedPreferences
import android.util.Log
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.util.UserIdProvider

class UserAccountStore(val prefs: SharedPreferences, idGenerator: UserIdGenerator) {

    /**
     * Exposes the generator through the UserIdProvider interface used by the purchase library.
     */
    val idProvider: UserIdProvider = idGenerator

    /**
     * 用户账号ID：
     *  用户无法填写，自定义产生；首次获取时生成并保存
     */
    fun getUserId(): String {
        val id =
            prefs.getString("user_account_id", null)?.let {
                // A stored empty string counts as missing, so a new ID replaces it. The return
                // inside this inline let exits getUserId directly.
                if (it.isNotEmpty()) {
                    if (PurchaseAgent.isDebug) {
                        Log.d("PurchaseAgent::", "[user]getUserId -> $it")
                    }
                    return it
                }
                null
            } ?: let {
                val newUid = idProvider.createUserId()
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "[user]getDefaultUserId -> $newUid")
                }
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "[user]saveUserAccountId -> $newUid")
                }
                // apply writes asynchronously, but the in-memory preferences already return newUid
                // to the next call.
                prefs.edit().putString("user_account_id", newUid).apply()
                if (PurchaseAgent.isDebug) {
                    Log.d("PurchaseAgent::", "[user]initUserId -> $newUid")
                }
                newUid
            }
        return id
    }

}
