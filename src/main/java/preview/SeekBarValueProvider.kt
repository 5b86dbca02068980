package preview

import android.view.View
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The lazily read values of a DiscreteSeekBar: 0 gives the tick mark drawable, any other index
 * whether the bar is laid out right to left.
 */
class SeekBarValueProvider(private val seekBar: SeekBar, private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> AppCompatResources.getDrawable(seekBar.context, R.drawable.discrete_seekbar_tick)!!
        else -> seekBar.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
}
