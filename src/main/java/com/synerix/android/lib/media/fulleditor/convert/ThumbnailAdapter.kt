/*
 * Supplies thumbnails to the range bar. It reports counts from the fragment and builds one
 * ImageView per index, cached in a SparseArray. Each request refills that view with the bitmap
 * stored for this uri in the fragment's thumbnail model.
 */
package com.synerix.android.lib.media.fulleditor.convert

import android.net.Uri
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer
import com.synerix.android.lib.media.fulleditor.trim.widget.ThumbnailProvider
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ThumbnailAdapter(
    private val container: RangeSeekBarContainer,
    private val fragment: ConvertFragment,
    private val uri: Uri
) : ThumbnailProvider {

    private val thumbViews = SparseArray<ImageView>()

    override fun getThumbnailCount(): Int {
        return fragment.thumbCount()
    }

    override fun getThumbnailView(int: Int): ImageView {
        // The same ImageView is returned for an index on every call, so it is inflated only once.
        var view = thumbViews[int]

        if (view == null) {
            view =
                LayoutInflater.from(container.context).inflate(R.layout.item_thumb_view, null, false) as ImageView
            thumbViews.put(int, view)
        }
        // The bitmap is set again on each call. If this uri or index has no bitmap yet, the image
        // is set to null.
        view.setImageBitmap(fragment.thumbModel().thumbnails[uri]?.get(int))

        // A cached view may still be attached to a previous parent.
        val parent = view.parent

        // Detaching here lets the caller add the view to a new parent without an exception.
        if (parent is ViewGroup) {
            parent.removeView(view)
        }

        return view
    }

    /**
     * Counts the bitmaps already stored for this uri, or 0 if there are none. This can differ from
     * getThumbnailCount, which comes from the fragment.
     */
    override fun getCount(): Int {
        return fragment.thumbModel().thumbnails[uri]?.size ?: 0
    }
}
