package editor

import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId

/** The editor screen, which opens a tool's panel on request (params may be null). */
interface EditFragmentController {
    fun openFragment(id: EditFragmentId, params: Any?)

    fun navigate(id: EditFragmentId, params: Any?) = openFragment(id, params)

    fun switchFragment(id: EditFragmentId, params: Any?) = openFragment(id, params)
}
