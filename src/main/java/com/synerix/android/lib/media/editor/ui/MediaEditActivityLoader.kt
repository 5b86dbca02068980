package com.synerix.android.lib.media.editor.ui

import utils.EditorSettings

// Body of the coroutine launched from MediaEditActivity.onStart
internal suspend fun MediaEditActivity.loadStoredSettings() {
    // Both settings load in sequence inside the coroutine.
    primarySetting = EditorSettings.loadPrimary(applicationContext)
    secondarySetting = EditorSettings.loadSecondary(applicationContext)
}
