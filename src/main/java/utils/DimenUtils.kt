package utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.BitmapStickerIcon
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.Sticker
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.TextSticker
import java.util.concurrent.atomic.AtomicInteger
import stickeritems.SubtitleItem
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

    // Until the sticker helpers come in (preview/ui/StickerViewHelper.kt is out of the build), a
    // sticker's frame has no icons and a text sticker shows its item's text only.

    fun createIcons(context: Context, onEdit: ((Sticker?) -> Unit)?, kind: Int): List<BitmapStickerIcon> = emptyList()

    fun createTextSticker(context: Context, item: SubtitleItem): TextSticker = TextSticker(context).setText(item.text).resizeText()
}

/** This many dp in whole pixels. */
val Float.dp: Int
    get() = DimenUtils.dp(this)

/** A pixel size rounded to whole pixels. */
fun Float.roundPx(): Int = roundToInt()
