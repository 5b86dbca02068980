/*
 * Base class for the editor's panel fragments. It shares the activity-scoped EditViewModel, and in
 * onAttach it takes the player provider and edit listener from the host activity. In onViewCreated
 * it stores a weak reference to the player and the current media item. Subclasses must call
 * super.onViewCreated before using playerRef, mediaSource or mediaUri, because those fields are
 * set there. If the current item has no uri, the host activity is finished instead. The many
 * getters return the same model, listener, player reference and clip under several names.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel.VideoState as H_2
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.listener.IGetPlayer
import com.synerix.android.lib.media.fulleditor.preview.listener.OnEditOperateListener
import observer.LambdaObserver
import viewmodel.EditViewModel
import java.lang.ref.WeakReference

open class BaseEditFragment : Fragment() {

    /**
     * The model is scoped to the activity, so every fragment in the same activity gets the same
     * instance.
     */
    val viewModel: EditViewModel by activityViewModels()

    /**
     * The reference is weak so the fragment does not keep the player view alive. It stays null
     * until onViewCreated, and also when no provider is attached.
     */
    var playerRef: WeakReference<ExoMediaView?>? = null

    var mediaSource: MediaSourceData? = null

    var mediaUri: Uri? = null

    var editListener: OnEditOperateListener? = null

    var playerProvider: IGetPlayer? = null

    // The model, the preview and the clip under the names that the panels and their listeners use.

    val mainModel: EditViewModel get() = viewModel
    val editMainModel: EditViewModel get() = viewModel
    fun editMainModel() = viewModel
    fun editViewModel() = viewModel
    fun viewModel() = viewModel

    /** The model that holds the screen's sticker model (the decoration boards take it while open). */
    fun editHost() = viewModel
    val controller: OnEditOperateListener? get() = editListener
    val viewRef: WeakReference<ExoMediaView?>? get() = playerRef
    /**
     * This is a copy of playerRef made in onViewCreated and exposed as a plain Java field.
     */
    @JvmField
    var mediaViewRef: WeakReference<ExoMediaView?>? = null
    val mediaSourceData: MediaSourceData? get() = mediaSource

    /** The view is enabled while the state is (a board's apply button follows its model). */
    fun bindStateToView(state: LiveData<Boolean>, view: View?) {
        state.observe(viewLifecycleOwner) { view?.isEnabled = it == true }
    }

    /**
     * Observation is bound to viewLifecycleOwner, so it stops when the view is destroyed, not the
     * fragment.
     */
    fun observeVideoState(liveData: H_2, toggleBtn: ImageView) {
        liveData.observe(viewLifecycleOwner, LambdaObserver(3, ViewStateCallback(toggleBtn, 1)))
    }

    /**
     * Each field is filled only if the host implements that interface; otherwise it stays null and
     * the panels' listener calls do nothing.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IGetPlayer) {
            playerProvider = context
        }
        if (context is OnEditOperateListener) {
            editListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If getPlayer returns null, this still creates a reference, but it wraps null.
        playerProvider?.let { playerRef = WeakReference(it.getPlayer()) }
        mediaViewRef = playerRef
        mediaSource = viewModel.mediaItems.getCurMediaItem()
        // Without a uri there is nothing to edit, so the activity is closed and mediaUri is left
        // unset.
        if (mediaSource?.uri == null) {
            activity?.finish()
            return
        } else {
            mediaUri = mediaSource?.uri
        }
    }
}
