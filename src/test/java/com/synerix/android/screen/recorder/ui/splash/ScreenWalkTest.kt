package com.synerix.android.screen.recorder.ui.splash

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.util.RecordMonitor
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.io.FileOutputStream

/**
 * The screens on a 360 x 740 dp phone, walked by touch from the launcher: terms, language, the main
 * screen with each tab, and the screens and dialogs that its controls open. On each screen every shown control
 * must have a size, lie on the screen (or in a list that scrolls) and be the view that a touch at its
 * middle reaches. Writes a PNG and a list of the views' places of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    private val faults = ArrayList<String>()
    private var shots = 0

    @After
    fun tearDown() {
        store.shutdown()
        // FileProvider keeps its roots (this test's folders) for the process; later tests get fresh ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun everyControlOnTheWayInHasASizeAPlaceAndTakesItsTouch() {
        // The native graphics look up their NIO classes once, on the first thread that needs them; on
        // one of the screens' background threads that lookup fails and aborts the test process.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
        AppPrefs.appPrefs.edit().clear().commit()
        SettingsPref.prefs.edit().clear().commit()
        // Earlier tests' applications still observe the recorder: only this one's RecordMonitor opens screens.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (observers.get(RecordController.eventLiveData) as Iterable<Map.Entry<Observer<Any?>, Any>>).map { it.key }
            .forEach { (RecordController.eventLiveData as LiveData<Any?>).removeObserver(it) }
        RecordMonitor.registerController(app)
        addMedia()
        var activity = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        activity = follow(touch(activity, activity.requireViewById(R.id.btnAgree)))
        activity = follow(touch(activity, activity.requireViewById(R.id.btnConfirm)))
        val main = activity as MainActivity
        val tabs = main.dataBinding.tabLayout
        for (i in 0 until tabs.tabCount) {
            touch(main, (tabs.getChildAt(0) as ViewGroup).getChildAt(i))
            assertTrue("tab $i", main.dataBinding.viewPager.currentItem == i)
        }
        touch(main, (tabs.getChildAt(0) as ViewGroup).getChildAt(0))
        val videos = main.requireViewById<RecyclerView>(R.id.rvVideos)
        repeat(300) { if (videos.childCount == 0) { idle(); Thread.sleep(10) } }
        for (control in listOf(main.dataBinding.ivFamily, main.dataBinding.sivRightTool, main.dataBinding.bottomBarAll.root, main.dataBinding.ivBottomAction)) {
            follow(touch(main, control)).finish()
        }
        // A video opens in the phone's player; its delete asks first, in a dialog.
        assertTrue(touch(main, videos.getChildAt(0))?.action == Intent.ACTION_VIEW)
        touch(main, videos.getChildAt(0).requireViewById(R.id.deleteIcon))
        val dialog = ShadowDialog.getLatestDialog()
        check(dialog.window!!.decorView, "ConfirmDialog")
        dialog.dismiss()
        assertTrue(faults.joinToString("\n"), faults.isEmpty())
    }

    /** A recording, a screenshot, a GIF and an MP3, for the lists. */
    private fun addMedia() {
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "GIF/walk.gif").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
        File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "walk.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
        for ((folder, table) in listOf(Environment.DIRECTORY_MOVIES to MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES to MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            val file = File(app.getExternalFilesDir(folder), if (folder == Environment.DIRECTORY_MOVIES) "walk.mp4" else "walk.png")
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(2048))
            app.contentResolver.insert(table, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                put(MediaStore.Video.Media.DURATION, 5_000L)
            })
        }
    }

    /** Opens the intent's screen, and the screens that it hands on to, until one stays open. */
    private fun follow(first: Intent?): Activity {
        var intent = first
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent!!.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next == null || !activity.isFinishing) return activity.also { check(it.window.decorView, type.simpleName) }
            intent = next
        }
    }

    /** Touches the middle of the view, once it is checked to take that touch; gives the screen that it started. */
    private fun touch(activity: Activity, view: View): Intent? {
        check(activity.window.decorView, activity.javaClass.simpleName)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    /** Runs the main looper for a second, and lets the lists' loading threads run. */
    private fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        Thread.sleep(20)
    }

    /** Records the faults of the window's shown controls, and writes its picture and views. */
    private fun check(root: View, screen: String) {
        val name = "walk-%02d-%s".format(++shots, screen)
        val places = StringBuilder()
        fun visit(view: View, depth: Int, scrolls: Boolean) {
            if (view.visibility != View.VISIBLE) return
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val label = (view as? android.widget.TextView)?.text ?: ""
            val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
            places.append("  ".repeat(depth)).append("${view.javaClass.simpleName} $id [${at[0]},${at[1]} ${view.width}x${view.height}] $label\n")
            if (view.hasOnClickListeners() && view.isShown) {
                val what = "$name: ${view.javaClass.simpleName} $id ${view.tag ?: ""} $label".trim()
                val visible = Rect()
                when {
                    view.width == 0 || view.height == 0 -> faults += "$what is 0 px"
                    !scrolls && (at[0] < 0 || at[1] < 0 || at[0] + view.width > root.width || at[1] + view.height > root.height) -> faults += "$what is off the screen"
                    view.getGlobalVisibleRect(visible) && visible.contains(at[0] + view.width / 2, at[1] + view.height / 2) -> {
                        val hit = hit(root, at[0] + view.width / 2, at[1] + view.height / 2)
                        if (hit != null && hit !== view && !isInside(hit, view)) faults += "$what is covered by ${hit.javaClass.simpleName}"
                    }
                }
            }
            val inScroll = scrolls || view is RecyclerView || view is AbsListView || view is ScrollView || view is NestedScrollView || view is ViewPager
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i), depth + 1, inScroll)
        }
        visit(root, 0, false)
        val dir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }
        File(dir, "$name.txt").writeText(places.toString())
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The topmost view at the window point that would take a touch. */
    private fun hit(view: View, x: Int, y: Int): View? {
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                val at = IntArray(2).also { child.getLocationInWindow(it) }
                if (child.isShown && x >= at[0] && y >= at[1] && x < at[0] + child.width && y < at[1] + child.height) {
                    hit(child, x, y)?.let { return it }
                }
            }
        }
        return view.takeIf { it.isClickable }
    }

    private fun isInside(view: View, parent: View): Boolean = generateSequence(view.parent) { it.parent }.any { it === parent }
}
