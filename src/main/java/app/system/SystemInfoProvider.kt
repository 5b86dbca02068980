package app.system

/** The device's language and time zone, as the app reports them. */
interface SystemInfoProvider {
    val language: String
    val timeZoneId: String
}
