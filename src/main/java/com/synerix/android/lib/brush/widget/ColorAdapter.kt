package com.synerix.android.lib.brush.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The brush colours, one swatch each of the given size (px); the chosen one (selected) is marked
 * bigger, and a tap hands its colour string to onColorClick.
 */
class ColorAdapter(private val context: Context, selected: String, private val size: Float) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val colors = listOf("#FFFFFFFF", "#FF000000", "#FFFF3B30", "#FFFF9500", "#FFFFCC00", "#FF34C759", "#FF007AFF", "#FFAF52DE")

    var selectedColor = selected

    var onColorClick: ((String) -> Unit)? = null

    override fun getItemCount() = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val color = colors[position]
        val side = if (color == selectedColor) size * 1.3f else size
        holder.itemView.layoutParams = RecyclerView.LayoutParams(side.toInt(), side.toInt())
        holder.itemView.setBackgroundColor(Color.parseColor(color))
        holder.itemView.setOnClickListener {
            selectedColor = color
            notifyDataSetChanged()
            onColorClick?.invoke(color)
        }
    }
}
