/*
 * Forms the base for pages placed into a container view. The defaults for onAttach, addView,
 * dispatchTouch and getTitle throw IllegalStateException, so any subclass that is used must
 * override them. The visibility, pause, resume, data and event callbacks default to no-ops. show
 * does nothing but forward to addView. host holds an AdPlacementUtil that is assigned from
 * outside.
 */
package app.ui.base

import android.app.Activity
import android.view.ViewGroup
import adplacement.AdPlacementUtil
import pageevent.PageEvent

open class BasePage {

    open fun getLayoutId(): Int {
        return -1
    }

    open fun isSwipeEnabled(): Boolean {
        return false
    }

    open fun onAttach(activity: Activity) {
        throw IllegalStateException("child class must implement")
    }

    open fun addView(contentView: ViewGroup, params: ViewGroup.LayoutParams?) {
        throw IllegalStateException("child class must implement")
    }

    /** Shows the page in the container (a banner in its slot). */
    fun show(container: ViewGroup, params: ViewGroup.LayoutParams?) = addView(container, params)

    open fun dispatchTouch(pageView: ViewGroup, code: Int): Boolean {
        throw IllegalStateException("child class must implement")
    }

    open fun isTransparent(): Boolean {
        return false
    }

    open fun onShow() {

    }

    open fun onHide() {

    }

    open fun onPause() {

    }

    open fun onResume() {

    }

    open fun onDataChanged(event: PageEvent?) {

    }

    open fun onEvent(msg: String?) {

    }

    open fun getTitle(): String {
        throw IllegalStateException("child class must implement")
    }

    /**
     * This is a plain JvmField, so Java callers read and write it directly. It stays null until
     * someone assigns it.
     */
    @JvmField
    var host: AdPlacementUtil? = null
}
