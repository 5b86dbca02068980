/*
 * Passes each log call unchanged to the PrettyFormat given at construction.
 */
package logadapter

import logformat.PrettyFormat

class PrettyLogAdapter(private val format: PrettyFormat) {
    fun log(priority: Int, tag: String, message: String) = format.log(priority, tag, message)
}
