// Stand-in for the TopOn ad SDK (not served here): the SDK's instance, which the app's start
// registers among its ad networks. Nothing in the app asks it for an ad.
package toponads

object ToponAds
