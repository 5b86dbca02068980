package action

import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel

/** An edit whose parameter changes (a speed, ...) show on the preview at once. */
interface PreviewActionStrategy {
    fun onMediaParamChange(view: ExoMediaView, model: EditMainModel)

    fun apply(view: ExoMediaView, model: EditMainModel) = onMediaParamChange(view, model)
}
