/*
 * Wraps the inflated activity_chat_web tree and looks up each of its views once, in the
 * constructor, so the screen reads them as plain fields. The only way in is inflate, which builds
 * the tree and hands its root to the private constructor. requireViewById throws at construction
 * if an id is missing from the layout, so no field is ever null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.synerix.android.lib.media.editor.widget.VidmaLoadingView
import com.synerix.android.screen.recorder.ui.view.TipEditTextView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The view binding of activity_chat_web: the profile form, the conversation page and the loading overlay. */
class ActivityChatWebBinding private constructor(val root: View) {
    val userInfoLayout: LinearLayout = root.requireViewById(R.id.userInfoLayout)
    val etUserName: TipEditTextView = root.requireViewById(R.id.etUserName)
    val etUserEmail: TipEditTextView = root.requireViewById(R.id.etUserEmail)
    val etPassword: TipEditTextView = root.requireViewById(R.id.etPassword)
    val tvSubmit: TextView = root.requireViewById(R.id.tvSubmit)
    val webContainer: FrameLayout = root.requireViewById(R.id.webContainer)
    val webView: WebView = root.requireViewById(R.id.webView)
    val loadingMask: View = root.requireViewById(R.id.loadingMask)
    val loadingView: VidmaLoadingView = root.requireViewById(R.id.loadingView)

    companion object {
        // With a null parent the root gets no layout params from the XML, and nothing is attached,
        // so the caller must add the root itself, for example as the activity's content view.
        fun inflate(inflater: LayoutInflater) = ActivityChatWebBinding(inflater.inflate(R.layout.activity_chat_web, null, false))
    }
}
