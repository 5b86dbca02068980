/*
 * Exposes a preference group's children as a Sequence, and each iterator() call restarts from
 * index zero.
 */
package app.preference

import androidx.preference.Preference
import androidx.preference.PreferenceGroup

class PreferenceGroupIterable(val group: PreferenceGroup) : Sequence<Preference> {
    override fun iterator(): Iterator<Preference> = PreferenceGroupIterator(group)
}
