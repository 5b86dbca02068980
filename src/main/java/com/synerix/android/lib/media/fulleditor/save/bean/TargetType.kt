/*
 * Three plain output kinds, video, GIF and MP3, carrying no data.
 */
package com.synerix.android.lib.media.fulleditor.save.bean

enum class TargetType {
    VIDEO,
    GIF,
    MP3
}
