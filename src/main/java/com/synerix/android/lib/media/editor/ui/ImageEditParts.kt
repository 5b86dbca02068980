package com.synerix.android.lib.media.editor.ui

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.bridge.MediaEvents
import com.bumptech.glide.Glide
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import event.EventValue
import files.GifUriHolder
import preview.PreviewHolder
import java.lang.ref.WeakReference

/** The viewer's lazy values: 0 whether it shows GIFs (extra `gif`), 1 the pictures it pages through, as their page lists them. */
class ImageEditInitializer(private val activity: ImageEditActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> activity.intent.getBooleanExtra("gif", false)
        else -> ArrayList(if (activity.isGif) GifUriHolder.gifUris else PreviewHolder.imageUris)
    }
}

/** The viewer's buttons: 0 share, 1 edit in the photo editor, 2 delete (after the confirm dialog), 3 back. */
class ImageEditClickListener(private val activity: ImageEditActivity, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> ImageEditActionListener(activity, 0).onClick(v)
            1 -> activity.currentUri?.let { MediaEvents.previewUriEvent.value = EventValue(WeakReference<Context>(activity) to it) }
            2 -> ImageEditNavListener(activity, 0).onClick(v)
            else -> ImageEditNavListener(activity, 1).onClick(v)
        }
    }
}

/** The delete dialog's confirm: the current picture is deleted. */
class ImageEditActivityOnCreateConfirmListener(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() = activity.shareCurrentItem()
}

/** The delete's outcome: the picture leaves the pager (the viewer closes on the last), or the system asks for write access first (request 169). */
class MediaActionCallback(private val activity: ImageEditActivity, val kind: Int) : WriteMediaFileCallback {
    override fun writeSuccess(uri: Uri) {
        val index = activity.uriList.indexOf(activity.pendingUri ?: uri).takeIf { it >= 0 } ?: activity.binding.imgVp.currentItem
        (activity.uriList as MutableList).removeAt(index)
        activity.binding.imgVp.adapter?.notifyItemRemoved(index)
        activity.setResult(Activity.RESULT_OK)
        if (activity.uriList.isEmpty()) activity.finish() else activity.updateTitle(activity.binding.imgVp.currentItem)
    }

    override fun requestWritePermission(intentSender: IntentSender, uri: Uri) {
        activity.pendingUri = uri
        activity.startIntentSenderForResult(intentSender, 169, null, 0, 0, 0)
    }
}

/** The viewer's pages: one picture each; a tap shows or hides the controls. */
class ImagePagerAdapter(private val activity: ImageEditActivity, val kind: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = activity.uriList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnClickListener(ImageEditActionListener(activity, 1))
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Glide.with(activity).load(activity.uriList[position]).into(holder.itemView as ImageView)
    }
}
