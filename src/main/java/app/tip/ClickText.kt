/*
 * Pairs a clickable phrase inside a tip with its action and tag.
 */
package app.tip

import com.synerix.android.recorder.base.app.tip.ClickTextAction

data class ClickText(
    val clickableText: String,
    val action: ClickTextAction,
    val tag: String,
)
