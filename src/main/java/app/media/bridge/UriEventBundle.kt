/*
 * Carries a Uri with its MIME type, optional title and weakly held Context.
 */
package app.media.bridge

import android.content.Context
import android.net.Uri
import java.lang.ref.WeakReference

class UriEventBundle(
    val contextRef: WeakReference<Context>?,
    val uri: Uri,
    val mimeType: String,
    val title: String?
)
