package appcontext

import android.app.Application
import android.content.Context

/**
 * The application object, set once when the app starts (App.onCreate, or init from any context
 * of the process), for code that has no context of its own.
 */
object AppContextHolder {

    lateinit var application: Application

    val context: Context
        get() = application

    @JvmStatic
    fun get(): Context = application

    @JvmStatic
    fun init(context: Context) {
        if (!::application.isInitialized) {
            application = context.applicationContext as Application
        }
    }
}
