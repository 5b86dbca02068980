/*
 * Bindings for the result screen's single, multi and item layouts. All of them build on
 * GlanceBinding, which declares zero observable slots and turns every data-binding hook into a
 * no-op, so views change only through direct calls. Views are found with
 * ViewCompat.requireViewById at construction. The single layout's setViewModel wires its play and
 * edit clicks to the VideoGlanceViewModel and picks the edit button's label from AppState.isVip at
 * the moment of the call.
 */
package databinding

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.Button
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import appstate.AppState
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceViewModel
import com.synerix.android.recorder.base.widget.MathParentVideoView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The result screens' fragment bindings: views found once, clicks handed to the view model. */
abstract class GlanceBinding(root: View, component: DataBindingComponent?) : ViewDataBinding(root, 0, component) {
    override fun invalidateAll() = Unit
    override fun hasPendingBindings() = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?) = false
    override fun executeBindings() = Unit
}

/** layout_video_glance_single: the recording's preview, play, edit (share for subscribers) and delete. */
class LayoutVideoGlanceSingleBinding(root: View, component: DataBindingComponent?) : GlanceBinding(root, component) {
    val videoView: MathParentVideoView = ViewCompat.requireViewById(root, R.id.videoView)
    val playButton: Button = ViewCompat.requireViewById(root, R.id.playButton)
    val editButton: Button = ViewCompat.requireViewById(root, R.id.editButton)
    val deleteButton: Button = ViewCompat.requireViewById(root, R.id.deleteButton)

    fun setViewModel(viewModel: VideoGlanceViewModel) {
        // The listeners capture viewModel, so calling setViewModel again replaces them with
        // listeners for the new model.
        playButton.setOnClickListener { viewModel.onPlayBtnClicked(it) }
        editButton.setOnClickListener { viewModel.onEditBtnClicked(it) }
        // isVip is read only once, here: true gives the share label, while false or no value yet
        // gives edit. A later change of isVip relabels the button only if setViewModel runs again.
        editButton.setText(if (AppState.isVip.value == true) R.string.share else R.string.edit)
    }
}

/** layout_video_glance_multi: the recordings side by side. */
class LayoutVideoGlanceMultiBinding(root: View, component: DataBindingComponent?) : GlanceBinding(root, component) {
    val recyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.recyclerView)

    /**
     * Binds nothing, so the list is filled by whoever sets its adapter.
     */
    fun setViewModel(viewModel: VideoGlanceViewModel) = Unit
}

/** layout_video_glance_item: one recording of the multi view. */
class LayoutVideoGlanceItemBinding(root: View, component: DataBindingComponent?) : GlanceBinding(root, component) {
    /**
     * The item layout's root is itself the image, so this cast throws a ClassCastException if the
     * root is ever wrapped in another view.
     */
    val thumbnail: ImageView = root as ImageView
}
