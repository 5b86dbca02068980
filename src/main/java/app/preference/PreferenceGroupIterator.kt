/*
 * Walks a preference group's children by index and reads the live count on each check, so removals
 * shift later items down.
 */
package app.preference

import androidx.preference.Preference
import androidx.preference.PreferenceGroup

class PreferenceGroupIterator(val group: PreferenceGroup) : MutableIterator<Preference> {
    var position = 0

    override fun hasNext(): Boolean {
        return position < group.preferenceCount
    }

    override fun next(): Preference {
        return group.getPreference(position++)
    }

    /**
     * Steps position back first, so the item last returned by next() is removed and its successor
     * is not skipped.
     */
    override fun remove() {
        group.removePreference(group.getPreference(--position))
    }
}
