package utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import java.util.concurrent.atomic.AtomicInteger
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.BitmapStickerIcon
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import stickeritems.SubtitleItem
import com.synerix.android.lib.media.fulleditor.preview.ui.createStickerIcons
import kotlin.math.roundToInt

/** dp to pixels at the screen's density. */
object DimenUtils {

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp).roundToInt()

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    private val requestCodes = AtomicInteger()

    /** A PendingIntent that starts [intent] in this app, apart from every other one (its own request code). */
    @JvmStatic
    fun getMyActivityPendingIntent(context: Context, intent: Intent): PendingIntent = PendingIntent.getActivity(
        context, requestCodes.incrementAndGet(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    /**
     * A sticker frame's icons (StickerViewHelper): [mask] is the form of the call, in which bit 2
     * leaves the edit icon at its default (shown) and bit 4 leaves out the edit callback.
     */
    fun createIcons(context: Context, onEdit: ((Sticker?) -> Unit)?, mask: Int): List<BitmapStickerIcon> =
        createStickerIcons(context, mask and 2 != 0, onEdit)

    fun createTextSticker(context: Context, item: SubtitleItem): TextSticker =
        com.synerix.android.lib.media.fulleditor.preview.ui.createTextSticker(context, item)
}

/** This many dp in whole pixels. */
val Float.dp: Int
    get() = DimenUtils.dp(this)

/** A pixel size rounded to whole pixels. */
fun Float.roundPx(): Int = roundToInt()
