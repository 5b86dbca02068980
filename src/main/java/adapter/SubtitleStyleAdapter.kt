package adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.subtitle.SubtitleColorClickListener
import com.synerix.android.lib.media.fulleditor.subtitle.SubtitleFontClickListener
import com.synerix.android.lib.media.fulleditor.subtitle.SubtitleStyleFragment
import com.synerix.android.lib.media.fulleditor.subtitle.model.TypefaceItem

/**
 * The style board's choices for its text: the colours, or, given [typefaces], the fonts (each cell
 * shows "Aa" in its font). The text's current choice is selected.
 */
class SubtitleStyleAdapter(
    private val fragment: SubtitleStyleFragment,
    private val typefaces: List<TypefaceItem>? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val colors = listOf("#FFFFFF", "#000000", "#FF4D4F", "#FFC53D", "#73D13D", "#40A9FF", "#9254DE")

    override fun getItemCount() = typefaces?.size ?: colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        val size = (40 * resources.displayMetrics.density).toInt()
        layoutParams = RecyclerView.LayoutParams(size, size)
        gravity = Gravity.CENTER
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder.itemView as TextView
        val subtitle = fragment.subtitle ?: return
        if (typefaces != null) {
            val typeface = typefaces[position].typeface ?: Typeface.DEFAULT
            cell.text = "Aa"
            cell.typeface = typeface
            cell.isSelected = (subtitle.typeface ?: Typeface.DEFAULT) == typeface
            cell.setOnClickListener(SubtitleFontClickListener(subtitle, typeface, fragment, this))
        } else {
            cell.setBackgroundColor(Color.parseColor(colors[position]))
            cell.text = if (subtitle.textColor.equals(colors[position], true)) "✓" else ""
            cell.setOnClickListener(SubtitleColorClickListener(subtitle, this, position, fragment))
        }
    }
}
