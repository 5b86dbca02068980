/*
 * Shows a swipeable pager of images or GIFs with a toolbar and share, edit and delete buttons. The
 * URI list and the GIF flag are computed once, on first use, through `ImageEditInitializer`, and
 * `currentUri` pairs that list with the pager's current position. The pager position is read from
 * the launching intent, saved under "curIndex" and restored from that key on recreation. A delete
 * that comes back with request 169 is retried in `onActivityResult`, reusing `pendingUri`.
 */
package com.synerix.android.lib.media.editor.ui

import com.synerix.android.recorder.base.BaseActivity as BaseEditorActivity
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaType
import res.R
import utils.AppUtils
import viewbinding.ActivityImageEditBinding

class ImageEditActivity : BaseEditorActivity() {

    companion object {
        // Every caller sends the page's index as the extra `index`.
        val Intent.curIndex: Int get() = getIntExtra("index", 0)
    }

    lateinit var binding: ActivityImageEditBinding

    var pendingUri: Uri? = null

    /**
     * Both values are computed once, on first access, by `ImageEditInitializer` with selectors 0
     * and 1, and are cast by the getters below.
     */
    private val isGifLazy = lazy(ImageEditInitializer(this, 0))
    private val uriListLazy = lazy(ImageEditInitializer(this, 1))

    /**
     * The method only acts when the toolbar's visibility disagrees with the request, so repeated
     * calls with the same argument do nothing. Passing true shows the controls and the system
     * bars, and passing false hides them.
     */
    fun setImmersiveMode(fullScreen: Boolean) {
        if (!fullScreen && binding.toolBar.isVisible) {
            binding.toolBar.isVisible = false
            binding.gEdit.isVisible = false
            binding.ivEdit.isVisible = false
            AppUtils.hideSystemBars(this, window)
        } else if (fullScreen && !binding.toolBar.isVisible) {
            binding.toolBar.isVisible = true
            binding.gEdit.isVisible = true
            // GIFs never get the edit button.
            binding.ivEdit.isVisible = !isGif
            AppUtils.showSystemBars(this, window)
        }
    }

    fun shareCurrentItem() {
        // Deletes the current picture (again with the uri that asked for write access, after request
        // 169). Returns when the pager index has no matching URI, e.g. an empty list.
        val uri = currentUri ?: return
        MediaOperateImpl.delete(
            this,
            pendingUri ?: uri,
            0,
            if (isGif) MediaType.GIF else MediaType.IMAGE,
            MediaActionCallback(this, 0)
        )
    }

    /**
     * This is null when the pager index is outside the list, for example when the list is empty.
     */
    val currentUri
        get() = uriList.getOrNull(binding.imgVp.currentItem)

    @Suppress("UNCHECKED_CAST")
    val uriList: List<Uri>
        get() = uriListLazy.value as List<Uri>

    val isGif: Boolean
        get() = isGifLazy.value as Boolean

    fun updateTitle(position: Int) {
        val newSubTitle = uriList.getOrNull(position)?.lastPathSegment.orEmpty()
        binding.toolBar.apply {
            title = newSubTitle
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Retry once the user has granted the pending request
            169 -> {
                if (resultCode == Activity.RESULT_OK) {
                    shareCurrentItem()
                }
                // This is cleared whatever the result, so later deletes use the current page's URI
                // again.
                pendingUri = null
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = resources.getColor(R.color.transparent)
        AppUtils.showSystemBars(this, window)
        configureToolBar(binding.toolBar, ImageEditClickListener(this, 3))
        binding.run {
            // `isGif` is computed on first use, so calling it here is the first access on a fresh
            // launch.
            ivEdit.isVisible = !isGif
            ivShare.setOnClickListener(ImageEditClickListener(this@ImageEditActivity, 0))
            ivEdit.setOnClickListener(ImageEditClickListener(this@ImageEditActivity, 1))
            ivDelete.setOnClickListener(ImageEditClickListener(this@ImageEditActivity, 2))
        }
        val adapter = ImagePagerAdapter(this, 0)
        binding.imgVp.adapter = adapter
        binding.imgVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTitle(position)
            }
        })
        // When a saved bundle exists it wins over the intent, and getInt falls back to 0 if the
        // key is missing.
        val curItem = savedInstanceState?.getInt("curIndex")
            ?: intent.curIndex
        // The title is set directly because the jump to `curItem` is posted and happens later.
        updateTitle(curItem)
        if (isGif) {
            Analytics.logEvent("r_6_0gif_preview_show")
        } else {
            Analytics.logEvent("r_6_0image_player_show")
        }
        // This only has an effect if the layout starts with the toolbar hidden.
        setImmersiveMode(true)
        // The jump is posted so it runs after the adapter is attached and the pager is laid out.
        // Passing false skips the scroll animation.
        binding.imgVp.post { binding.imgVp.setCurrentItem(curItem, false) }
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolBar) { v, insets ->
            // The toolbar sits below the status bar that the page draws under.
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
            insets
        }
    }

    override fun onSupportBackPressed() {
        if (isGif) {
            Analytics.logEvent("r_6_0gif_preview_back")
        } else {
            Analytics.logEvent("r_6_0image_player_back")
        }
        super.onSupportBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both overloads store the same key that `onCreate` reads back.
        outState.putInt("curIndex", binding.imgVp.currentItem)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putInt("curIndex", binding.imgVp.currentItem)
    }

}
