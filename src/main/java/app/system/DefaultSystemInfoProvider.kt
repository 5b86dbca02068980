/*
 * Supplies the default locale's language code and the default time zone ID, reading both afresh on
 * each access.
 */
package app.system

import java.util.Locale
import java.util.TimeZone

class DefaultSystemInfoProvider : SystemInfoProvider {
    override val language: String
        get() = Locale.getDefault().language
    override val timeZoneId: String
        get() = TimeZone.getDefault().id
}
