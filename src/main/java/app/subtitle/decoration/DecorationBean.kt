package app.subtitle.decoration

import com.synerix.android.lib.media.fulleditor.subtitle.model.DecorationBounds
import java.util.UUID

/**
 * Id defaults to a new random UUID per instance, so two beans built without an id never compare
 * equal.
 */
open class DecorationBean(
    var position: DecorationBounds = DecorationBounds(),
    var id: String = UUID.randomUUID().toString()
) {
    /**
     * Only the exact runtime class and the id count, so an emoji bean and a text bean with one id
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DecorationBean

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * The copy keeps the id, so it equals the original and shares the same position object.
     */
    open fun copy(): DecorationBean {
        val decorationBean = DecorationBean()
        decorationBean.position = position
        decorationBean.id = id
        return decorationBean
    }

    /** The place on the track, under the name that the decoration boards use. */
    val timing: DecorationBounds get() = position

    /** A copy with its own place, so that a change to this bean's place does not reach it. */
    fun deepCopy(): DecorationBean = copy().also { it.position = position.copy() }
}
