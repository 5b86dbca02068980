package stickeritems

/** The text and emoji decorations, under the names that the editor screen uses. */
typealias SubtitleItem = app.subtitle.decoration.TextDecorationBean

typealias EmojiItem = app.subtitle.decoration.EmojiDecorationBean
