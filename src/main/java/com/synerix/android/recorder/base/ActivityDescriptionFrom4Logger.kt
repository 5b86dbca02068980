/*
 * Puts the wrapper's "from" value into an analytics bundle under "from", reading it on each call.
 */
package com.synerix.android.recorder.base

import android.os.Bundle

internal class ActivityDescriptionFrom4Logger(private val wrapper: BugHunterWrapper) : Function1<Bundle,Unit> {
    override fun invoke(
        bundle: Bundle,
    ) = bundle.putString("from", wrapper.from)
}
