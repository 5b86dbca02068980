package com.synerix.android.screen.recorder.ui.settings

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The platforms of the follow-us dialog, in the order SocialAdapter lists them. */
enum class SocialBean(val title: String, val subtitle: String, val url: String, val iconRes: Int) {
    YouTube("YouTube", "Tutorials", "https://www.youtube.com/", R.drawable.ic_social),
    Facebook("Facebook", "News", "https://www.facebook.com/", R.drawable.ic_social),
    Instagram("Instagram", "Tips", "https://www.instagram.com/", R.drawable.ic_social)
}
