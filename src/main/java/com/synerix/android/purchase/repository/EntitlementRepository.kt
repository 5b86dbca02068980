package com.synerix.android.purchase.repository

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.entitlement.EntitlementStore
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.billing.BillingRepository
import com.synerix.android.purchase.data.EntitlementsBean
import com.synerix.android.purchase.network.PurchaseApi
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The entitlements that the purchase server granted this user. Each update goes on to the stored
 * entitlement flags (EntitlementLiveData → EntitlementStore → the VIP flag).
 */
class EntitlementRepository(prefs: SharedPreferences) {
    internal val entitlementLiveData = EntitlementLiveData(EntitlementStore(prefs))
    var entitlementList: MutableList<EntitlementsBean> = mutableListOf()
    val cache = MutableLiveData<MutableList<EntitlementsBean>>()
    val entitlementsFlow = MutableStateFlow<List<EntitlementsBean>>(emptyList())
    var isCacheUpdated = false
    val entitlements: List<EntitlementsBean> get() = entitlementList

    /**
     * A receipt's answer (merge) keeps the entitlements of other products beside the ones it
     * names; a loaded list replaces them all.
     */
    fun updateEntitlements(list: MutableList<EntitlementsBean>, merge: Boolean) {
        if (merge) {
            list.addAll(entitlementList.filter { old -> list.none { it.product_identifier == old.product_identifier } })
        }
        entitlementList = list
        cache.value = list
        entitlementsFlow.value = list.toList()
        entitlementLiveData.postValue(list)
    }
}

/** Matches the entitlements of the SKUs that a purchase replaced (in the list or in the cache). */
internal class ReplacedSkuPredicate(private val skuIds: List<String>, private val target: Int) : (EntitlementsBean) -> Boolean {
    override fun invoke(bean: EntitlementsBean) = bean.product_identifier in skuIds
}

/** The receipt check of one SKU of a purchase, with the SKU details that Play gave for it. */
internal suspend fun checkReceiptsWithSku(
    restore: Boolean,
    billingRepository: BillingRepository,
    purchase: Purchase,
    skuDetails: SkuDetails,
    repository: EntitlementRepository,
    replaceSkuIds: List<String>,
    api: PurchaseApi,
    sku: String
) = repository.checkReceiptsWithProduct(restore, billingRepository, purchase, skuDetails, replaceSkuIds, api, sku)
