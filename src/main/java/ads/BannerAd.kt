package ads

/** A loaded banner ad: an ad page that goes into a container (show). */
typealias BannerAd = app.ui.base.BasePage
