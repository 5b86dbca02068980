package app.preference

import android.os.Handler
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.c_2

class PreferenceGroupIterator(val group: PreferenceGroup) : MutableIterator<Preference> {
    var position = 0

    override fun hasNext(): Boolean {
        return position < group.preferenceCount
    }

    override fun next(): Preference {
        return group.getPreference(position++)
    }

    /**
     * Removes the preference last returned by next(). Stepping position back keeps the next call
     * from skipping the element that shifts into the freed slot.
     */
    override fun remove() {
        val preference = group.getPreference(--position)
        val preferenceGroup: PreferenceGroup = group
        synchronized(preferenceGroup) {
            preference.z()
            if (preference.J === preferenceGroup) {
                preference.J = null
            }
            // The key state is saved and the runnable reposted only if the child was actually in
            // the list.
            if (preferenceGroup.Q.remove(preference)) {
                val key: String? = preference.m
                if (key != null) {
                    preferenceGroup.O.put(key, preference.c())
                    // Removing before posting leaves at most one pending copy of the runnable.
                    preferenceGroup.P.removeCallbacks(preferenceGroup.V)
                    preferenceGroup.P.post(preferenceGroup.V)
                }
                if (preferenceGroup.T) {
                    preference.m()
                }
            }
        }
        val preferenceManager = group.H
        preferenceManager?.let {
            // Re-post the adapter's sync runnable so the hierarchy change is picked up.
            val adapter = it as c_2
            val handler: Handler = adapter.m
            val runnable: Runnable = adapter.n
            handler.removeCallbacks(runnable)
            handler.post(runnable)
        }
    }
}
