/*
 * Fills an analytics bundle's "from" key with the wrapper's current "from" value.
 */
package com.synerix.android.recorder.base

import android.os.Bundle

internal class SendVideoFrom3Logger(private val wrapper: BugHunterWrapper) : Function1<Bundle,Unit> {
    override fun invoke(
        bundle: Bundle,
    ) = bundle.putString("from", wrapper.from)
}
