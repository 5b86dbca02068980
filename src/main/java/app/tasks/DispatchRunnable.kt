/*
 * Bundles an int value, a target object and a type code into a Runnable, so a later run() routes
 * the value to a handler. Type 0 goes to a callback, types 1 and 2 go to static helpers, type 3
 * sets a progress bar, and any other code changes an image pager's page.
 */
package app.tasks

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.synerix.android.lib.media.editor.save.BaseSaveActivity
import com.synerix.android.lib.media.editor.ui.ImageEditActivity

class DispatchRunnable : Runnable {

    val what : Int
    val thisRef : Any
    val type : Int

    /**
     * Fixes type 3, so run() updates this activity's progress bar.
     */
    constructor(i: Int, thisRef: BaseSaveActivity) {
        this.type = 3
        this.thisRef = thisRef
        this.what = i
    }

    override fun run() {
        when (type) {
            0-> {
                (thisRef as CallbackRegistry.Callback).onResult(what)
            }
            1-> {
                com.applovin.impl.sdk.f_2.b(thisRef as com.applovin.impl.sdk.f_2.a_2, what)
            }
            2-> {
                MaxAdPlacer.a(thisRef as MaxAdPlacer, what)
            }
            3-> {
                thisRef as BaseSaveActivity

                val coc = what
                // Caps the value at 99, so 100 or 120 becomes 99 and smaller values pass
                // unchanged.
                val coc2 = coc.coerceAtMost(99)

                (thisRef.binding?.progressBar)?.setProgress(coc2)

            }
            else-> {
                // The cast throws ClassCastException if the target is not an ImageEditActivity.
                thisRef as ImageEditActivity

                val coc = what
                val viewPager = thisRef.binding.imgVp
                // The current item may not change while a fake drag is in progress.
                if (viewPager.isFakeDragging) {
                    throw IllegalStateException("Cannot change current item when ViewPager2 is fake dragging")
                }

                // Passing false switches the page without a smooth-scroll animation.
                viewPager.setCurrentItem(coc, false)
            }
        }
    }

    /**
     * The type selects the branch in run(), and thisRef must match the class that branch casts to.
     */
    constructor(what: Int, type: Int, thisRef: Any) {
        this.type = type
        this.thisRef = thisRef
        this.what = what
    }
}
