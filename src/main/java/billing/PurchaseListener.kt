package billing

/** What a card hears of the purchase that it started. */
interface PurchaseListener {
    fun purchaseSuccess()

    /** Paid: the receipt is being checked. */
    fun onProgressChanged(progress: Int)

    fun onFailed()

    fun onCancel()
}
