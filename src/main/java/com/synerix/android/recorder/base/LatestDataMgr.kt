/*
 * Tracks the media URLs captured since they were last cleared, split into image, video, GIF and
 * MP3 sets, and publishes each set's size plus their sum through LiveData counters and the app
 * badge. Every add, remove or clear method builds a lambda that changes one set and then
 * recomputes the total. It runs that lambda on the main thread, directly or through a coroutine.
 * Images and videos also get an entry in mediaItems, so that list mirrors only those two sets.
 */
package com.synerix.android.recorder.base

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import appcontext.AppContextHolder
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LatestDataMgr {
    /**
     * The sets keep insertion order and ignore duplicates; add or remove returns false when
     * nothing changed, so that type's counter and mediaItems are then left untouched.
     */
    val imageUrls = LinkedHashSet<String>()
    val videoUrls = LinkedHashSet<String>()
    val gifUrls = LinkedHashSet<String>()
    val mp3Urls = LinkedHashSet<String>()
    val totalCount = MutableLiveData(0)
    val videoCount = MutableLiveData(0)
    val imageCount = MutableLiveData(0)
    val gifCount = MutableLiveData(0)
    val mp3Count = MutableLiveData(0)
    /**
     * This list is replaced with a new filtered list on removal or clear, so a reference taken
     * earlier keeps the old entries.
     */
    var mediaItems = mutableListOf<MediaBean>()
    /** The last MP3 saved. */
    var latestAudioUri: String? = null

    /**
     * 新截取一张图片
     */
    fun addNewImage(picUrl: String) {
        // A duplicate URL still refreshes the badge and total, for example with 2 images, 1 video,
        // 0 GIFs and 1 MP3 the badge gets 4.
        val action = {
            if(imageUrls.add(picUrl)) {
                imageCount.value = imageUrls.size
                mediaItems.add(MediaBean(picUrl,MediaType.IMAGE))
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        // LiveData.value may only be set on the main thread, so calls from other threads post the
        // update through Dispatchers.Main and return before it is applied; main-thread calls apply
        // it at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * 新录制一个视频
     */
    fun addNewVideo(videoUrl: String) {
        val action = {
            if(videoUrls.add(videoUrl)) {
                videoCount.value = videoUrls.size
                mediaItems.add(MediaBean(videoUrl,MediaType.VIDEO))
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * Unlike images and videos, a GIF gets no mediaItems entry; only gifUrls, gifCount and the
     * total change.
     */
    fun addNewGif(gifUrl: String) {
        val action = {
            if(gifUrls.add(gifUrl)) {
                gifCount.value = gifUrls.size
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * Same flow as addNewGif: only mp3Urls, mp3Count, the badge and the total change, and
     * latestAudioUri is not set here.
     */
    fun addNewMp3(mp3Url: String) {
        val action = {
            if(mp3Urls.add(mp3Url)) {
                mp3Count.value = mp3Urls.size
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * 移除新的图片
     */
    fun removeNewImage(picUrl: String) {
        val action = {
            if(imageUrls.remove(picUrl)) {
                imageCount.value = imageUrls.size
                // The filter drops every entry with this URI whatever its type, so a video with
                // the same string would also leave mediaItems.
                mediaItems = mediaItems.filter { it.uri != picUrl }.toMutableList()
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    fun removeNewVideo(videoUrl: String) {
        val action = {
            if(videoUrls.remove(videoUrl)) {
                videoCount.value = videoUrls.size
                // Same filtering as removeNewImage; the sets are kept apart but mediaItems is
                // matched by URI alone.
                mediaItems = mediaItems.filter { it.uri != videoUrl }.toMutableList()
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * No mediaItems filtering here because addNewGif never adds an entry for a GIF.
     */
    fun removeNewGif(gifUrl: String) {
        val action = {
            if(gifUrls.remove(gifUrl)) {
                gifCount.value = gifUrls.size
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * Removing an unknown URL still recomputes the total and badge, which then only repeat the
     * current values.
     */
    fun removeNewMp3(mp3Url: String) {
        val action = {
            if(mp3Urls.remove(mp3Url)) {
                mp3Count.value = mp3Urls.size
            }
            val clipCount = imageUrls.size + videoUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }

    /**
     * Drops every video at once, both from videoUrls and from mediaItems by type, while other
     * types keep their entries.
     */
    fun clearNewVideos() {
        val action = {
            videoUrls.clear()
            mediaItems = mediaItems.filterNot { it.type == MediaType.VIDEO }.toMutableList()
            if (videoCount.value != 0) {
                // The guard skips a redundant LiveData update when the count is already zero, so
                // observers are not notified again.
                videoCount.value = 0
            }
            val clipCount = imageUrls.size + gifUrls.size + mp3Urls.size
            BadgeUtil.updateBadgeCount(AppContextHolder.application, clipCount)
            //更新总新片数
            if (totalCount.value != clipCount) {
                totalCount.value = clipCount
            }
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalScope.launch(Dispatchers.Main.immediate) { action() }
        } else {
            action()
        }
    }
}
