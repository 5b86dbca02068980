package gallery

import app.media.bridge.AppEvents

/** What happened to the app's pictures, under the names that the photo editor's save uses. */
typealias ImageState = app.media.bridge.ImageActionWrap

object RecorderManager {
    /** Set while the screenshots page is alive: it takes the pictures added. */
    val imageLiveData get() = AppEvents.imageActionEvent
}
