/*
 * Keeps five entitlement flags, each paired with a SKU, in SharedPreferences and exposes every
 * flag as a MutableLiveData seeded from storage at construction. Each read method returns one
 * stored flag and reloads its SKU into the matching property. Each save method calls that read
 * first and returns early when both flag and SKU match storage; otherwise it updates the property,
 * writes both keys and posts the flag. Construction ends by pushing the combined flags to
 * AppState.
 */
package app.entitlement

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import appstate.AppState
import com.synerix.android.purchase.PurchaseAgent

internal class EntitlementStore(private val prefs: SharedPreferences) {
    /**
     * Each LiveData starts with the value read from prefs at construction; afterwards only the
     * matching save method changes it, through postValue.
     */
    val basicLiveData = MutableLiveData(readBasicEntitlement())
    val premiumLiveData = MutableLiveData(readPremiumEntitlement())
    val premiumWithAdsLiveData = MutableLiveData(readPremiumWithAdsEntitlement())
    val musicLiveData = MutableLiveData(readMusicEntitlement())
    val premiumAndMusicLiveData = MutableLiveData(readPremiumAndMusicEntitlement())

    /**
     * The SKU properties can be set only inside this class: the read methods reload them from
     * prefs, and the save methods set them to the saved SKU, which may be null.
     */
    var basicSku: String? = ""
        private set
    var premiumSku: String? = ""
        private set

    // 带广告
    var premiumWithAdsSku: String? = ""
        private set
    var musicSku: String? = ""
        private set

    var premiumAndMusicSku: String? = ""
        private set

    /**
     * Missing keys read as false with a null SKU, so nothing stored means no entitlement; the
     * debug log is written only while PurchaseAgent.isDebug is true.
     */
    fun readBasicEntitlement(): Boolean {
        val basicEntitlement = prefs.getBoolean("has_basic_entitlement", false)
        basicSku = prefs.getString("basic_entitlement_sku", null)
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]getBasicEntitlement -> $basicEntitlement, basic sku: $basicSku "
            )
        }
        return basicEntitlement
    }

    fun readMusicEntitlement(): Boolean {
        val entitlement = prefs.getBoolean("has_music_entitlement", false)
        musicSku = prefs.getString("music_entitlement_sku", null)
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]getMusicEntitlement -> $entitlement, musicEntitlementSku: $musicSku"
            )
        }
        return entitlement
    }

    fun readPremiumAndMusicEntitlement(): Boolean {
        val entitlement = prefs.getBoolean("has_premium_and_music_entitlement", false)
        premiumAndMusicSku =
            prefs.getString("premium_and_music_entitlement_sku", null)
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]getPremiumAndMusicEntitlement -> $entitlement, premiumAndMusicEntitlementSku: $premiumAndMusicSku"
            )
        }
        return entitlement
    }

    fun readPremiumEntitlement(): Boolean {
        // The premium flag is stored under has_entitlement, and publishVip reads that same key, so
        // the two must change together.
        val premiumEntitlement = prefs.getBoolean("has_entitlement", false)
        premiumSku = prefs.getString("premium_entitlement_sku", null)
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]getPremiumEntitlement -> $premiumEntitlement, premium sku: $premiumSku"
            )
        }
        return premiumEntitlement
    }

    fun readPremiumWithAdsEntitlement(): Boolean {
        val entitlement = prefs.getBoolean("has_premium_with_ads_entitlement", false)
        premiumWithAdsSku =
            prefs.getString("premium_with_ads_entitlement_sku", null)
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]getPremiumWithAdsEntitlement -> $entitlement, premiumWithAdsEntitlementSku: $premiumWithAdsSku"
            )
        }
        return entitlement
    }

    /**
     * Example: with storage holding true and "sku_a", saveBasicEntitlement("sku_a", true) returns
     * without writing or posting, while ("sku_b", true) writes both keys and posts true so
     * observers run again.
     */
    fun saveBasicEntitlement(entitlementSku: String?, hasBasicEntitlement: Boolean) {
        // Reading first gets the stored flag and also refreshes basicSku from prefs, so the SKU
        // check compares against storage rather than a cached value; null equals null here, so a
        // null SKU with the same flag is a no-op.
        if (readBasicEntitlement() == hasBasicEntitlement) {
            if (entitlementSku == basicSku) {
                return
            }
        }
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]saveBasicEntitlement -> $hasBasicEntitlement, entitlementSku: $entitlementSku"
            )
        }
        basicSku = entitlementSku
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following read already sees the new values.
        prefs.edit()
            .putBoolean("has_basic_entitlement", hasBasicEntitlement)
            .putString("basic_entitlement_sku", entitlementSku)
            .apply()
        // postValue may be called from any thread; when several posts arrive before the main
        // thread runs, observers receive only the last value.
        basicLiveData.postValue(hasBasicEntitlement)
    }

    fun saveMusicEntitlement(entitlementSku: String?, hasMusicEntitlement: Boolean) {
        if (readMusicEntitlement() == hasMusicEntitlement) {
            if (entitlementSku == musicSku) {
                return
            }
        }
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]saveMusicEntitlement -> $hasMusicEntitlement, entitlementSku: $entitlementSku"
            )
        }
        musicSku = entitlementSku
        prefs.edit()
            .putBoolean("has_music_entitlement", hasMusicEntitlement)
            .putString("music_entitlement_sku", entitlementSku)
            .apply()
        musicLiveData.postValue(hasMusicEntitlement)
    }

    fun savePremiumAndMusicEntitlement(entitlementSku: String?, hasPremiumEntitlement: Boolean) {
        if (readPremiumAndMusicEntitlement() == hasPremiumEntitlement) {
            if (entitlementSku == premiumAndMusicSku) {
                return
            }
        }
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]savePremiumAndMusicEntitlement -> $hasPremiumEntitlement, entitlementSku: $entitlementSku"
            )
        }
        premiumAndMusicSku = entitlementSku
        prefs.edit()
            .putBoolean("has_premium_and_music_entitlement", hasPremiumEntitlement)
            .putString("premium_and_music_entitlement_sku", entitlementSku)
            .apply()
        premiumAndMusicLiveData.postValue(hasPremiumEntitlement)

    }

    /**
     * 保存权益
     */
    fun savePremiumEntitlement(entitlementSku: String?, hasPremiumEntitlement: Boolean) {
        if (readPremiumEntitlement() == hasPremiumEntitlement) {
            if (entitlementSku == premiumSku) {
                return
            }
        }
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]savePremiumEntitlement -> $hasPremiumEntitlement, entitlementSku: $entitlementSku"
            )
        }
        this.premiumSku = entitlementSku
        prefs.edit()
            .putBoolean("has_entitlement", hasPremiumEntitlement)
            .putString("premium_entitlement_sku", entitlementSku)
            .apply()
        premiumLiveData.postValue(hasPremiumEntitlement)
    }

    fun savePremiumWithAdsEntitlement(entitlementSku: String?, hasPremiumWithAdsEntitlement: Boolean) {
        if (readPremiumWithAdsEntitlement() == hasPremiumWithAdsEntitlement) {
            if (entitlementSku == premiumWithAdsSku) {
                return
            }
        }
        if (PurchaseAgent.isDebug) {
            Log.d(
                "PurchaseAgent::",
                "[snapshot]savePremiumWithAdsEntitlement -> $hasPremiumWithAdsEntitlement, entitlementSku: $entitlementSku"
            )
        }
        premiumWithAdsSku = entitlementSku
        prefs.edit()
            .putBoolean("has_premium_with_ads_entitlement", hasPremiumWithAdsEntitlement)
            .putString("premium_with_ads_entitlement_sku", entitlementSku)
            .apply()
        premiumWithAdsLiveData.postValue(hasPremiumWithAdsEntitlement)
    }

    /**
     * Runs after every property initializer above, so AppState receives the stored flags once per
     * construction.
     */
    init {
        publishVip()
    }

    /** Hands the stored entitlements on to the app's VIP flag. */
    fun publishVip() {
        // The first argument is true when either premium or premium-and-music is stored, e.g.
        // false and true gives true; the second is premium-with-ads and the third basic, while the
        // music flag alone is not passed.
        AppState.onEntitlements(
            prefs.getBoolean("has_entitlement", false) ||
                prefs.getBoolean("has_premium_and_music_entitlement", false),
            prefs.getBoolean("has_premium_with_ads_entitlement", false),
            prefs.getBoolean("has_basic_entitlement", false)
        )
    }
}
