package com.synerix.android.purchase.data;

import com.synerix.android.purchase.PurchaseAgent;

/** One entitlement that the purchase server granted: its id, the product that gave it, its end. */
public class EntitlementsBean {
    private String entitlement_id;
    private String product_identifier;
    private long expires_date_ms;

    public EntitlementsBean(String entitlementId, String productIdentifier, long expiresDateMs) {
        entitlement_id = entitlementId;
        product_identifier = productIdentifier;
        expires_date_ms = expiresDateMs;
    }

    public String getEntitlement_id() {
        return entitlement_id;
    }

    public String getProduct_identifier() {
        return product_identifier;
    }

    public long getExpires_date_ms() {
        return expires_date_ms;
    }

    /** A lifetime entitlement (no end) or one that has not ended yet. */
    public boolean isValid() {
        return expires_date_ms <= 0 || expires_date_ms > PurchaseAgent.INSTANCE.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EntitlementsBean)) return false;
        EntitlementsBean b = (EntitlementsBean) o;
        return expires_date_ms == b.expires_date_ms && java.util.Objects.equals(entitlement_id, b.entitlement_id)
                && java.util.Objects.equals(product_identifier, b.product_identifier);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(entitlement_id, product_identifier, expires_date_ms);
    }

    @Override
    public String toString() {
        return entitlement_id + "(" + product_identifier + ", " + expires_date_ms + ")";
    }
}
