package bindings

import android.widget.ImageView

/** Binding adapters for image views. */
object ImageViewBindings {
    /** A level indicator shows its active state (its drawable's activated state) while on. */
    @JvmStatic
    fun setIndicatorActive(view: ImageView, active: Boolean) {
        view.isActivated = active
    }
}
