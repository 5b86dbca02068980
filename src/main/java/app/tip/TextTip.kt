/*
 * One tip text with its clickable phrases, which are null for plain tips.
 */
package app.tip

data class TextTip(
    val text: CharSequence,
    val clickTextList: List<ClickText>?,
)
