/*
 * Gives Contexts resources in a chosen locale. When no locale is given, it falls back to the
 * system default captured the first time the object is used.
 */
package com.synerix.android.recorder.base.utils

import accessibility.ApiHelper
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleUtils {

    /**
     * Computed once at initialization, so later changes to the system locale are not picked up.
     */
    val defaultLocale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApiHelper.getLocale(LocaleList.getDefault())
        } else {
            Locale.getDefault()
        }

    fun wrapWithLocale(context: Context, locale: Locale?): Context {
        val useLocale = locale ?: defaultLocale
        // Uses the wrapper's base context when there is one.
        val baseContext = if (context is ContextWrapper) {
            context.baseContext ?: context
        } else {
            context
        }
        // Below API N the base context is returned unchanged, so the locale is not applied on
        // those versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val config = Configuration(context.resources.configuration)
            config.setLocale(useLocale)
            config.setLocales(LocaleList(useLocale))
            baseContext.createConfigurationContext(config)
        } else {
            baseContext
        }
    }

    /**
     * Unlike wrapWithLocale, this runs on every API level and updates the existing Resources
     * instead of returning a new Context.
     */
    fun applyLocale(context: Context, locale: Locale?) {
        val useLocale = locale ?: defaultLocale
        val baseContext = if (context is ContextWrapper) {
            context.baseContext ?: context
        } else {
            context
        }
        val resources = baseContext.resources
        val config = resources.configuration
        config.setLocale(useLocale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
