/*
 * Holds one ad revenue report; the public constructor always fixes the platform to "admob", so
 * only the private constructor can set another value.
 */
package advalue

data class AdValueWrapper private constructor(
    val adPlatform: String,
    val adValue: Float,
    val currency: String,
    val preciseType: String,
    val adNetwork: String?,
    val adUnitId: String,
) {
    constructor(
        adValue: Float,
        currency: String,
        preciseType: String,
        adNetwork: String?,
        adUnitId: String,
    ) : this("admob", adValue, currency, preciseType, adNetwork, adUnitId)
}
