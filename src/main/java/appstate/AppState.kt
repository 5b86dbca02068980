package appstate

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.synerix.android.recorder.base.app.AppPrefs
import java.util.Calendar

/**
 * The app's one VIP flag, read by every feature. It holds true while an entitlement that the
 * purchase code stored is active (premium, premium with ads, premium and music), or while the
 * bug-hunter grant runs: one month from the time BugHunterHelper stored under
 * "key_bug_hunter_vip_time". Nothing else sets it.
 */
object AppState {

    private val vip = MutableLiveData(false)
    private val adFree = MutableLiveData(false)
    private var premium = false
    private var premiumWithAds = false
    private var adRemoval = false

    val isVip: LiveData<Boolean>
        get() = vip

    /** No ads: VIP without ads, or the ad-removal entitlement. */
    val adFreeState: LiveData<Boolean>
        get() = adFree

    init {
        refresh()
    }

    /** Fed by the entitlement store that the purchase code keeps (app/entitlement). */
    internal fun onEntitlements(premium: Boolean, premiumWithAds: Boolean, adRemoval: Boolean) {
        this.premium = premium
        this.premiumWithAds = premiumWithAds
        this.adRemoval = adRemoval
        refresh()
    }

    /** Reads the stored entitlements and the bug-hunter grant again. */
    fun refresh() {
        // Before the app has set its context there is no stored grant to read.
        val bugHunter = runCatching { isBugHunterVip() }.getOrDefault(false)
        update(vip, premium || premiumWithAds || bugHunter)
        update(adFree, premium || adRemoval || bugHunter)
    }

    private fun isBugHunterVip(): Boolean {
        val granted = AppPrefs.getDefaultTimeMs("key_bug_hunter_vip_time")
        if (granted <= 0L) return false
        val end = Calendar.getInstance()
        end.timeInMillis = granted
        end.add(Calendar.MONTH, 1)
        return System.currentTimeMillis() < end.timeInMillis
    }

    private fun update(data: MutableLiveData<Boolean>, value: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.value = value
        } else {
            data.postValue(value)
        }
    }
}
