package app.subtitle.decoration

class EmojiDecorationBean(
    var emojiPath: String = ""
) : DecorationBean() {

    /**
     * Keeps id and position reference, so the copy equals the original bean.
     */
    override fun copy(): DecorationBean {
        val emojiDecorationBean = EmojiDecorationBean()
        emojiDecorationBean.emojiPath = emojiPath
        emojiDecorationBean.position = position
        emojiDecorationBean.id = id
        return emojiDecorationBean

    }

    /** The place on the track, under the name that the editor screen uses (its row is data.track). */
    val data get() = position

}
