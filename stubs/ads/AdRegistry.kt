// Stand-in for the in-house ad SDK's network registry (not in the checkout): keeps the ad networks
// that the app's start registers.
package ads

object AdRegistry {
    val networks = ArrayList<Any>()

    fun register(network: Any) {
        networks += network
    }
}
