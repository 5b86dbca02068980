package analytics

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Reports the app's analytics events (name plus optional parameters) to Firebase Analytics.
 * The Firebase instance needs no Context here, so the events can be sent from anywhere.
 */
object Analytics {

    private const val TAG = "Analytics"

    /** The source that events carry when no other one is set. */
    const val DEFAULT = "default"

    @JvmStatic
    fun logTag(): String = TAG

    @JvmStatic
    fun makeTag(name: String): String = "$TAG-$name"

    @JvmStatic
    fun logEvent(name: String) = logBundleEvent(null, name)

    @JvmStatic
    fun logEvent(name: String, params: Bundle?) = logBundleEvent(params, name)

    @JvmStatic
    fun logEvent(params: Bundle?, name: String) = logBundleEvent(params, name)

    /** The block fills the event's parameters. */
    @JvmStatic
    fun logEvent(name: String, block: Bundle.() -> Unit) = logBundleEvent(Bundle().apply(block), name)

    @JvmStatic
    fun logEventWithParams(name: String, block: (Bundle) -> Unit) = logEvent(name, block)

    @JvmStatic
    fun logEventParams(name: String, block: Bundle.() -> Unit) = logEvent(name, block)

    @JvmStatic
    fun logEventWithCallback(name: String, block: Bundle.() -> Unit) = logEvent(name, block)

    @JvmStatic
    fun logEventWith(name: String, block: (Bundle) -> Unit) = logEvent(name, block)

    @JvmStatic
    fun onEvent(name: String) = logEvent(name)

    @JvmStatic
    fun onEvent(name: String, block: Bundle.() -> Unit) = logEvent(name, block)

    @JvmStatic
    fun onEvent(context: Context?, name: String, params: Map<String, Any?>?) {
        val bundle = Bundle()
        params?.forEach { (key, value) -> bundle.putString(key, value?.toString()) }
        logBundleEvent(bundle, name)
    }

    /** Logs the event with the parameters that [callback] puts in. */
    @JvmStatic
    fun registerListener(name: String, callback: (Bundle) -> Unit) = logEvent(name, callback)

    @JvmStatic
    fun logEventWithConfigChannel(name: String) = logEvent(name)

    @JvmStatic
    fun event(name: String) = logEvent(name)

    @JvmStatic
    fun event(name: String, block: Bundle.() -> Unit) = logEvent(name, block)

    @JvmStatic
    fun track(name: String) = logEvent(name)

    @JvmStatic
    fun track(name: String, block: Bundle.() -> Unit) = logEvent(name, block)

    @JvmStatic
    fun report(name: String) = logEvent(name)

    @JvmStatic
    fun report(name: String, block: Bundle.() -> Unit) = logEvent(name, block)

    @JvmStatic
    fun logBundleEvent(params: Bundle?, name: String) {
        FirebaseAnalytics.getInstance(null).logEvent(name, params)
    }

    /** The activity that a view's context stands for, unwrapping its ContextWrappers. */
    @JvmStatic
    fun findActivity(context: Context?): FragmentActivity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) return current
            current = current.baseContext
        }
        return null
    }
}

fun logEvent(name: String) = Analytics.logEvent(name)

fun logEvent(name: String, block: Bundle.() -> Unit) = Analytics.logEvent(name, block)

fun onEvent(name: String) = Analytics.logEvent(name)

fun onEvent(name: String, block: Bundle.() -> Unit) = Analytics.logEvent(name, block)

fun track(name: String) = Analytics.logEvent(name)

fun trackWith(name: String, block: Bundle.() -> Unit) = Analytics.logEvent(name, block)

/** Puts [value] under [key] as its type goes: numbers and strings as such, an array of bundles as parcelables. */
fun Bundle.param(key: String, value: Any?) {
    when (value) {
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Array<*> -> putParcelableArray(key, value.filterIsInstance<android.os.Parcelable>().toTypedArray())
        else -> putString(key, value?.toString())
    }
}
