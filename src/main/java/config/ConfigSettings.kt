package config

/**
 * What the purchase code tells the purchase server about the app, the server's token settings,
 * and where the server is (apiBaseUrl, a setting that points it at another machine).
 */
class ConfigSettings(
    var appName: String = "",
    var appVersion: String = "",
    var packageName: String = "",
    var issuer: String = "",
    var keyId: String = "",
    var secretKey: String = "",
    var apiBaseUrl: String = "https://iap.example/"
) {
    var appsFlyerId = ""
    var adid = ""
    var adjustAdId = ""
    var installTimestamp = 0L
    var extraParams = ""
}
