package com.synerix.android.lib.media.fulleditor.save.bean

import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/** What an export takes: the clips in order and the kind of file to write. */
class SaveParams {
    var mediaSources: ArrayList<MediaSourceData> = ArrayList()
    var targetType: TargetType = TargetType.VIDEO
}
