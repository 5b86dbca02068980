// Placeholder until the decoration beans come in (app/subtitle/decoration is out of the build):
// the subtitle and emoji items as the editor screen reads them.
package stickeritems

/** A text sticker's item. */
class SubtitleItem(var text: String = "") {
    fun cloneItem(): Any = SubtitleItem(text)
}

/** An emoji sticker's item, on its track. */
class EmojiItem {
    class Data(var track: Int = 0)

    val data = Data()
}
