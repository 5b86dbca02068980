/*
 * Turns each posted list of entitlement records into per-tier product ids and flags, saves them in
 * the given store, asks the store to publish its VIP state, and only then hands the list to the
 * base LiveData. A null or empty list clears every tier, and a tier is set only when some record
 * names it. Only postValue carries this bookkeeping; setValue goes straight to the base class.
 */
package com.synerix.android.purchase.repository

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.entitlement.EntitlementStore
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsBean

internal class EntitlementLiveData(private val snapshot: EntitlementStore) :
    MutableLiveData<List<EntitlementsBean>>() {

    /**
     * The store writes run on the calling thread before the base postValue hands the value to the
     * main thread, so the store is already updated when observers see the list.
     */
    override fun postValue(value: List<EntitlementsBean>?) {
        if (PurchaseAgent.isOpenLog) {
            Log.d("PurchaseAgent::", "[EntitlementLiveData]postValue -> $value")
        }
        // Null and empty are treated alike: every tier is saved with no product id and false.
        if (value.isNullOrEmpty()) {
            snapshot.apply {
                saveBasicEntitlement(null, false)
                savePremiumEntitlement(null, false)
                savePremiumWithAdsEntitlement(null, false)
                saveMusicEntitlement(null, false)
                savePremiumAndMusicEntitlement(null, false)
            }
        } else {
            var adRemovalProductId: String? = null
            var premiumProductId: String? = null
            var premiumWithAdsProductId: String? = null
            var musicProductId: String? = null
            var premiumAndMusicProductId: String? = null
            var hasAdRemoval = false
            var hasPremium = false
            var hasPremiumWithAds = false
            var hasMusic = false
            var hasPremiumAndMusic = false
            // The first product id found for each entitlement is kept
            for (bean in value) {
                // Ids must match whole, ignoring case, so "PREMIUM" takes the premium branch while
                // "premium_and_music" only reaches its own branch; records with any other or a
                // null id are skipped.
                when {
                    bean.entitlement_id?.equals("premium", ignoreCase = true) == true -> {
                        // A blank id can still be replaced, so for premium records with product
                        // ids "", "B", "C" the saved id is "B", and the flag is true either way.
                        if (premiumProductId.isNullOrBlank()) {
                            premiumProductId = bean.product_identifier
                        }
                        hasPremium = true
                    }
                    bean.entitlement_id?.equals("premium_with_ads", ignoreCase = true) == true -> {
                        if (premiumWithAdsProductId.isNullOrBlank()) {
                            premiumWithAdsProductId = bean.product_identifier
                        }
                        hasPremiumWithAds = true
                    }
                    bean.entitlement_id?.equals("ad_removal", ignoreCase = true) == true -> {
                        if (adRemovalProductId.isNullOrBlank()) {
                            adRemovalProductId = bean.product_identifier
                        }
                        hasAdRemoval = true
                    }
                    bean.entitlement_id?.equals("music", ignoreCase = true) == true -> {
                        if (musicProductId.isNullOrBlank()) {
                            musicProductId = bean.product_identifier
                        }
                        hasMusic = true
                    }
                    bean.entitlement_id?.equals("premium_and_music", ignoreCase = true) == true -> {
                        if (premiumAndMusicProductId.isNullOrBlank()) {
                            premiumAndMusicProductId = bean.product_identifier
                        }
                        hasPremiumAndMusic = true
                    }
                }
            }
            snapshot.apply {
                // The ad_removal result goes to the basic slot; tiers absent from the list are
                // saved as null and false.
                saveBasicEntitlement(adRemovalProductId, hasAdRemoval)
                savePremiumEntitlement(premiumProductId, hasPremium)
                savePremiumWithAdsEntitlement(premiumWithAdsProductId, hasPremiumWithAds)
                saveMusicEntitlement(musicProductId, hasMusic)
                savePremiumAndMusicEntitlement(premiumAndMusicProductId, hasPremiumAndMusic)
            }
        }
        // Runs in both branches, after all five saves.
        snapshot.publishVip()
        super.postValue(value)
    }
}
