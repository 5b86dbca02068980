package callback

/** What a page hears of the purchase that it launched. */
interface PurchaseCallback {
    fun purchaseSuccess()
    fun purchaseFail(errorCode: Int)
    /** Paid: the receipt is being checked. */
    fun purchaseProcess()
    fun purchaseCancel()
}
