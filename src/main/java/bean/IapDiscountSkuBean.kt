package bean

/** The discount plan of the paywall: its SKU and the price that the config shows. */
data class IapDiscountSkuBean(val sku: String, var price: String)
