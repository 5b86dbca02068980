/*
 * Loads entitlements in two passes, switching to the main dispatcher to apply each. First a cached
 * fetch, skipped once it has succeeded, is shown right away. Then a fresh fetch is applied only if
 * no cached list was shown or the fresh list differs from it.
 */
package com.synerix.android.purchase.repository

import com.synerix.android.purchase.network.PurchaseApiManager
import com.synerix.android.purchase.network.fetchEntitlements
import com.synerix.android.purchase.data.EntitlementsBean
import com.synerix.android.purchase.data.EntitlementsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EntitlementRepository.loadEntitlementInBackground() {
    val data: EntitlementsData?
    if (isCacheUpdated) {
        data = null
    } else {
        // First read the cached entitlements
        data = runCatching {
            val api = PurchaseApiManager.api.value
            api?.let { fetchEntitlements(it, true) }
        }.getOrNull()
        // Once a cached fetch returns data, later calls skip this pass and always apply the fresh
        // result.
        isCacheUpdated = data != null
    }
    val cacheList: MutableList<EntitlementsBean>? = data?.entitlements?.toMutableList()
    withContext(Dispatchers.Main.immediate) {
        if (!cacheList.isNullOrEmpty()) {
            updateEntitlements(cacheList, false)
        }
    }
    // Then fetch the fresh entitlements and apply them unless they equal the cached ones
    val freshList: List<EntitlementsBean>? = try {
        val api = PurchaseApiManager.api.value
        api?.let { fetchEntitlements(it, false) }?.entitlements
    } catch (t: Throwable) {
        // A failed fresh fetch keeps whatever the cached pass applied.
        return
    }
    withContext(Dispatchers.Main.immediate) {
        // When no api is set, freshList is null and orEmpty applies an empty list, so with no
        // cache either, entitlements are cleared.
        if (cacheList.isNullOrEmpty() || freshList != cacheList) {
            updateEntitlements(freshList.orEmpty().toMutableList(), false)
        }
    }
}
