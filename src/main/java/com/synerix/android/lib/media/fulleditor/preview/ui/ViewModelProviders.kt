package com.synerix.android.lib.media.fulleditor.preview.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

// Lifecycle 2.3.1 has no creation extras: the editor screen's view models come from its store and
// default factory alone.

val ComponentActivity.defaultViewModelCreationExtras: Any? get() = null

@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ViewModelProvider(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: Any?) =
    ViewModelProvider(store, factory)
