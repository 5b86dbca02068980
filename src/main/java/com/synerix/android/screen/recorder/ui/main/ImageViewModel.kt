package com.synerix.android.screen.recorder.ui.main

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.synerix.android.recorder.storage.media.MediaImage
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

/**
 * The screenshots grouped by date: a header item (type 0) opens each day, images are type 1, the
 * footer is type 2 and the ad item type 3.
 */
class ImageViewModel(application: Application) : AndroidViewModel(application) {
    val dateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
    val headerImage = MediaImage()
    val footerItem = MediaImageWrapper(MediaImage(UUID.randomUUID().hashCode()), type = 2)
    val adItem = MediaImageWrapper(MediaImage(UUID.randomUUID().hashCode()), type = 3)
    val imageList = MutableLiveData<List<MediaImageWrapper>>()

    fun loadImages(context: Context = getApplication()) {
        viewModelScope.launch(Dispatchers.Main) { loadAllImages(context) }
    }
}
