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

}
