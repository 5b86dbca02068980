// Stand-in for the in-house ad SDK's page event: what an ad page is told when its data changes.
package pageevent

open class PageEvent(val name: String = "")
