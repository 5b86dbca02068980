/*
 * Holds several unrelated callbacks in one object. Only apply_2 looks at the constructor's mode,
 * which picks how an input is turned into a result: a list check, a constant, a database cursor
 * step, or a forward to other code. The other overrides forward media-player errors and
 * ad-inspector closes, build a one-element extractor array, and test a frame id against two fixed
 * byte patterns. c scans a directory of zipped logs: it deletes some of them and uploads the rest
 * unless the user is premium.
 */
package app.media2

import android.database.Cursor
import android.net.Uri
import android.util.Log
import analytics.Analytics
import com.applovin.impl.tl
import com.applovin.impl.tr
import com.applovin.impl.vb_2
import com.synerix.android.lib.recorder.ui.glance.BaseVideoGlanceActivity
import com.synerix.android.media.player.IMediaPlayer
import com.synerix.android.recorder.base.LogUploadUtil
import com.synerix.android.screen.recorder.ui.debug.DebugModel
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.OnAdInspectorClosedListener
import premium.PremiumStatus
import java.io.File

/**
 * mode is fixed at construction and read only by apply_2; every other override behaves the same
 * whatever its value.
 */
class AppEventHandler(@JvmField val mode: Int) :
    o.a_2,
    vb_2.b_2,
    IMediaPlayer.OnErrorListener,
    OnAdInspectorClosedListener,
    ja.m_2.a_2,
    xb.j_2.a_2,
    com.google.android.exoplayer2.f_2,
    com.google.android.exoplayer2.drm.c_2.b_2,
    sa.l_2,
    ib.a_2.a_3 {

    /**
     * Modes with no branch of their own (4, 7, 13, 14, 15, 18 and up, or negative) fall into the
     * else branch, so the input must then be a Cursor or the cast throws.
     */
    override fun apply_2(p0: Any?): Any? {
        return when (mode) {
            // True when any element equals true; for example, [false, true] gives true and an
            // empty list gives false.
            0 -> (p0 as List<*>).contains(true)
            1 -> true
            2 -> null
            3 -> null
            5 -> (p0 as h2.b_2).h0()
            6 -> (p0 as h2.b_2).z()
            8 -> com.applovin.impl.sdk.ad.b_2.I(p0 as tl?)
            9 -> com.applovin.impl.sdk.ad.b_2.M(p0 as tl?)
            10 -> com.applovin.impl.sdk.ad.b_2.x(p0 as tl?)
            11 -> com.applovin.impl.sdk.ad.b_2.H(p0 as tl?)
            12 -> com.applovin.impl.sdk.ad.b_2.W(p0 as tl?)
            16 -> {
                val cursor = p0 as Cursor
                // Reads column 0 of the next row as a Long; an empty or exhausted cursor yields
                // null instead of throwing.
                if (cursor.moveToNext()) {
                    cursor.getLong(0)
                } else {
                    null
                }
            }
            17 -> {
                val cursor = p0 as Cursor
                // Reports whether the query returned any rows, without moving the cursor.
                cursor.count > 0
            }
            else -> {
                val cursor = p0 as Cursor
                // Returns whether a next row exists and leaves the cursor on that row for the
                // caller to read.
                cursor.moveToNext()
            }
        }
    }

    override fun a(p0: Any?) {
        tr.b(p0 as com.applovin.impl.adview.b_2?)
    }

    /**
     * Ignores the uri and headers and delegates to b, so both calls return a new one-element array
     * each time.
     */
    override fun d(uri: Uri?, map: MutableMap<String, MutableList<String>>?): Array<sa.h_2> {
        return b()
    }

    override fun b(): Array<sa.h_2> {
        return arrayOf<sa.h_2>(xa.d_2())
    }

    override fun onAdInspectorClosed(e: AdInspectorError?) {
        val error: AdInspectorError? = e
        DebugModel.onAdInspectorClosed(error)
    }

    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        BaseVideoGlanceActivity.reportPlayError(what, extra)
        // Returns false after reporting the what and extra codes.
        return false
    }

    override fun release() {
    }

    override fun invoke(p1: Any?) {
        (p1 as com.google.android.exoplayer2.i0.b_2).onSeekProcessed()
    }

    // Accepts COMM and MLLT frame ids; with major version 2 the last id byte is not checked.
    override fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // Worked example: ids 67, 79, 77, 0 pass with majorVersion 2 because id3 is not compared,
        // but fail with majorVersion 3.
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2) ||
            id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2)
    }

    override fun c(path: String?) {
        Log.d(Analytics.logTag(), "method->initAndConfigureElk elk dir: $path")

        val file = File(path)
        // A missing path, or one whose listFiles returns null because it is not a directory, ends
        // the method with nothing deleted or uploaded.
        if (file.exists()) {
            val listFiles: Array<File>? = file.listFiles()
            var filterList: ArrayList<File>? = null
            if (listFiles != null) {
                val arrayList: ArrayList<File> = ArrayList()
                for (file2 in listFiles) {
                    val name = file2.name
                    Log.d(Analytics.logTag(), "method->initAndConfigureElk filter fileName: $name")
                    // Only names that pass g1 against ".zip" go on to the delete and upload steps.
                    if (kotlin.text.k_2.g1(name, ".zip", false)) {
                        arrayList.add(file2)
                    }
                }
                filterList = arrayList
            }
            if (filterList != null && !filterList.isEmpty()) {
                for (zipFile in filterList) {
                    if (kotlin.text.l_2.n1(zipFile.name, "email", false)) {
                        // The result of delete() is ignored.
                        zipFile.delete()
                    }
                }
                // The same test drops these entries from the list, so they are never uploaded,
                // even when delete() failed.
                filterList.removeAll { kotlin.text.l_2.n1(it.name, "email", false) }

                val toTypedArray = filterList.toTypedArray()
                if (toTypedArray.size < 0) {
                    Log.e("LogUploadUtil", "no more zip log file")
                } else {
                    val premiumStatus = PremiumStatus.Holder.INSTANCE
                    // Reads the flag while holding the holder's monitor, so it sees values written
                    // by other threads that lock the same object.
                    val isPremium = synchronized(premiumStatus) {
                        premiumStatus.isPremiumV2
                    }
                    // Premium users upload nothing; the remaining zip files are otherwise uploaded
                    // one at a time.
                    if (!isPremium) {
                        for (zipFile in toTypedArray) {
                            LogUploadUtil.uploadLogFile(zipFile)
                        }
                    }
                }
            }
        }
    }
}
