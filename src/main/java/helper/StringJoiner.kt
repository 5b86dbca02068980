package helper

import android.content.Context
import android.widget.Toast
import toast.showSafely

/** A short message on screen, under the name that the editor's entry shows it by. */
object StringJoiner {
    fun show(context: Context, resId: Int, duration: Int, tag: String) = Toast.makeText(context, resId, duration).showSafely()
}
