package com.synerix.android.lib.media.fulleditor.preview.model

import android.app.Activity
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synerix.android.lib.brush.widget.BrushView
import app.databinding.BrushEditBinding
import event.Event
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class BrushEditModel() : ViewModel() {
    /** The photo editor's brush panel makes its own model. */
    constructor(activity: Activity) : this()

    var binding: BrushEditBinding? = null

    /** The panel's binding, under the name that the photo editor sets it by. */
    var panel: BrushEditBinding?
        get() = binding
        set(value) {
            binding = value
        }

    /** The tool picked, under the name that the photo editor sets it by. */
    var type: BrushEditType?
        get() = selectedType
        set(value) {
            selectedType = value
        }

    /** The tool picks, as the photo editor hears them. */
    val brushResult get() = selectedTypeLiveData

    /** The panel shows the tool picked. */
    fun load() {
        selectedType?.let { selectedTypeLiveData.value = Event(it) }
        updateToolSelection()
    }

    enum class BrushEditType(val mode: BrushView.BRUSH_MODE) {
        Curve(BrushView.BRUSH_MODE.DRAW),
        Line(BrushView.BRUSH_MODE.LINE),
        Rect(BrushView.BRUSH_MODE.RECT),
        Circle(BrushView.BRUSH_MODE.CIRCLE),
        Arrow(BrushView.BRUSH_MODE.ARROW),
        Mosaic(BrushView.BRUSH_MODE.MOSAIC),
        Erase(BrushView.BRUSH_MODE.ERASE)
    }

    var selectedType: BrushEditType? = null

    val selectedTypeLiveData = MutableLiveData<Event<BrushEditType>>()

    fun onToolClick(v: View) {
        // A view missing from toolByViewId falls back to Curve, so any unlisted click selects
        // Curve.
        val type = toolByViewId
            .find {
                it.first == v.id
            }?.second ?: BrushEditType.Curve

        selectedType = type
        selectedTypeLiveData.value = Event(type)
        updateToolSelection()
    }

    fun updateToolSelection() {
        // Does nothing until a type is chosen and binding is set.
        val t = selectedType ?: return
        val b = this.binding ?: return
        // Every child of the tool row (llBrush) is cleared before exactly one tool view is marked.
        b.brushPanel.children.forEach { it.isSelected = false }
        val viewId = toolByViewId.find { it.second == t }?.first ?: return
        val v = b.root.findViewById<View>(viewId) ?: return
        v.isSelected = true
    }

    companion object {
        /**
         * One entry per type. Lookups go both ways and take the first match, so a duplicate id or
         * type would hide later entries.
         */
        val toolByViewId = listOf(
            R.id.ivBrushCurve to BrushEditType.Curve,
            R.id.ivBrushLine to BrushEditType.Line,
            R.id.ivBrushCircle to BrushEditType.Circle,
            R.id.ivBrushArrow to BrushEditType.Arrow,
            R.id.ivBrushMask to BrushEditType.Mosaic,
            R.id.ivBrushRect to BrushEditType.Rect,
            R.id.ivBrushEraser to BrushEditType.Erase
        )
    }
}
