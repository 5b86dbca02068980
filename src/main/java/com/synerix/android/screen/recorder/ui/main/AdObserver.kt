/*
 * Places a loaded inline ad into a list's ad slot and refreshes the rows around it, or finishes a
 * guide on the main activity, depending on the type given at construction. For types 0 and 1, the
 * observed value must be a Triple of slot container, ad page and key. A slot only takes an ad
 * whose key is lower than the one it already shows, and it keeps that key in its tag. Any other
 * type expects an Int and does nothing with it beyond the cast.
 */
package com.synerix.android.screen.recorder.ui.main

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.ui.base.BasePage
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class AdObserver(val target: Any, val type: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                val adapter = target as ImagesFragment.ImagesAdapter
                val data = t as Triple<ViewGroup, BasePage, Int>
                val viewGroup = data.first
                val content = data.second
                val layoutKey = data.third
                val layoutTag = viewGroup.tag
                // 尚未填充或有更靠前的广告位时才填充
                if (layoutTag == null || layoutTag !is Int || layoutTag > layoutKey) {
                    // The ad item layout is inflated only once per slot, and later ads reuse the
                    // same container.
                    if (viewGroup.childCount == 0) {
                        adapter.fragment.layoutInflater.inflate(
                            R.layout.layout_ad_item_image, viewGroup
                        )
                    }
                    val adLayout = viewGroup.findViewById<ViewGroup>(R.id.cvAdContainer)!!
                    content.addView(adLayout, ViewGroup.LayoutParams(-1, -2));
                    viewGroup.tag = layoutKey
                    viewGroup.visibility = View.VISIBLE
                }
            }
            1 -> {
                val adapter = target as VideosFragment.VideoAdapter
                val data = t as Triple<ViewGroup, BasePage, Int>
                val viewGroup = data.first
                val content = data.second
                val layoutKey = data.third
                val layoutTag = viewGroup.tag
                if (layoutTag == null || layoutTag !is Int || layoutTag > layoutKey) {
                    // The fragment is marked as showing an ad before any rows are refreshed.
                    adapter.fragment.showAd = true
                    if (viewGroup.childCount == 0) {
                        adapter.fragment.layoutInflater.inflate(
                            R.layout.layout_ad_item_image, viewGroup
                        )
                    }
                    val adLayout = viewGroup.findViewById<ViewGroup>(R.id.cvAdContainer)!!
                    content.addView(adLayout, ViewGroup.LayoutParams(-1, -2));
                    viewGroup.tag = layoutKey
                    viewGroup.visibility = View.VISIBLE
                    // Position 1 refreshes row 0. Any other position refreshes only the next row,
                    // and only if that row exists and has view type 2: for position 4 with six
                    // items, row 5 is checked.
                    val adPosition = adapter.videoList.getAdPosition()
                    if (adPosition == 1) {
                        adapter.notifyItemChanged(0)
                    } else {
                        if (adapter.itemCount > adPosition + 1
                            && adapter.getItemViewType(adPosition + 1) == 2
                        ) {
                            adapter.notifyItemChanged(adPosition + 1)
                        }
                    }
                }
            }
            else -> {
                val mainActivity = target as MainActivity
                // The cast throws if the value is not an Int.
                t as Int
                mainActivity.guideComplete()
            }
        }
    }
}
