package pricing

import com.android.billingclient.api.ProductDetails

/** The price that Play shows for the product. */
fun ProductDetails.price(): String = price
