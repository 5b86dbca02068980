package event

import android.os.Bundle

/** The parameter of a saved edit's event: kind 2 names the transition, any other the type. */
fun AnalyticsParam(value: String, kind: Int) = Bundle().apply { putString(if (kind == 2) "transition" else "type", value) }
