/*
 * Holds a text decoration's style and text on top of the base bean's place and id. copy keeps the
 * id, so the copy equals the original, and it shares the same position and typeface objects. color
 * and opacity read and write textColor and scale.
 */
package app.subtitle.decoration

import android.graphics.Typeface
import com.synerix.android.lib.media.fulleditor.subtitle.model.DecorationGravity

class TextDecorationBean : DecorationBean() {
    var gravity: DecorationGravity = DecorationGravity.CENTER
    var textColor: String = "#ffffff"
    var scale: Float = 1.0f
    var typeface: Typeface? = null
    var text: String = ""

    override fun copy(): DecorationBean {
        val textDecorationBean = TextDecorationBean()
        textDecorationBean.gravity = gravity
        textDecorationBean.textColor = textColor
        textDecorationBean.scale = scale
        textDecorationBean.typeface = typeface
        textDecorationBean.text = text
        textDecorationBean.position = position
        textDecorationBean.id = id
        return textDecorationBean
    }

    // The style under the names that the style board uses.
    var color: String
        get() = textColor
        set(value) {
            textColor = value
        }
    var opacity: Float
        get() = scale
        set(value) {
            scale = value
        }

    /** Whether the text went through the style board. */
    val state = EditState()

    /**
     * copy does not carry this over, so a copied bean starts unedited.
     */
    class EditState {
        var isEdited = false
    }

}
