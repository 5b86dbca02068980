/*
 * Four plain finish states, Normal, Error, Retry and Restart, carrying no data.
 */
package com.synerix.android.lib.recorder.core

enum class FinishState {
    Normal,
    Error,
    Retry,
    Restart
}
