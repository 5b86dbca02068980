/*
 * Feeds the main screen's view pager: the titles array fixes how many pages there are, and each
 * position maps to one tab fragment. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on
 * screen is resumed.
 */
package presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabFragment
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.screen.recorder.ui.main.ImagesFragment
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.VideosFragment
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The pages of the main screen, in the order of MainTab and open_tab: videos, screenshots, GIFs, MP3s. */
class MainPresenter(private val activity: MainActivity) :
    FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val titles = intArrayOf(R.string.main_tab_videos, R.string.main_tab_images, R.string.main_tab_gif, R.string.main_tab_mp3)

    override fun getCount(): Int = titles.size

    /**
     * Builds a new fragment each time the adapter has none for the position; any position from 3
     * up gets the MP3 tab.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> VideosFragment()
        1 -> ImagesFragment()
        2 -> GifTabFragment()
        else -> Mp3TabFragment()
    }

    /**
     * A position past the titles array throws.
     */
    override fun getPageTitle(position: Int): CharSequence = activity.getString(titles[position])
}
