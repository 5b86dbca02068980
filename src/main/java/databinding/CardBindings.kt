/*
 * Holds plain view-lookup wrappers for the result screen's ad and discount cards. None of them
 * extends ViewDataBinding or keeps any state beyond the views it finds. Each class's inflate goes
 * through inflateCard, which inflates the layout and then hands the root to that class's
 * constructor. The constructor finds its views with ViewCompat.requireViewById, so a missing id
 * throws during construction and each layout must keep the ids its wrapper asks for.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Inflates [layout] under [parent] and finds its views with [bind]. */
private inline fun <T> inflateCard(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean, bind: (View) -> T): T {
    // Passing parent with attach false lets the root take layout params suited to the parent's
    // type, while the attach decision is left to the next line.
    val view = inflater.inflate(layout, parent, false)
    // Adding after inflating keeps the returned binding on the card's own root, whereas inflate
    // with attach true would return the parent. When attach is true but parent is null, the view
    // is simply left unattached.
    if (attach) parent?.addView(view)
    // bind runs after the optional addView, so when attach is true the root already sits in parent
    // while the constructor looks up its views.
    return bind(view)
}

/** card_ad: the result screen's ad card. */
class CardAdBinding(val root: View) {
    val adContainer: FrameLayout = ViewCompat.requireViewById(root, R.id.adContainer)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflateCard(inflater, R.layout.card_ad, parent, attach, ::CardAdBinding)
    }
}

/** fragment_video_glance_discount_card: the discount card, its plan, the premium features and the terms. */
class FragmentVideoGlanceDiscountCardBinding(val root: View) {
    /**
     * The three plan bindings below each take a parent in inflate, so a plan layout can be
     * inflated into this container.
     */
    val planContainer: FrameLayout = ViewCompat.requireViewById(root, R.id.planContainer)
    val featureList: RecyclerView = ViewCompat.requireViewById(root, R.id.featureList)
    val terms: TextView = ViewCompat.requireViewById(root, R.id.terms)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflateCard(inflater, R.layout.fragment_video_glance_discount_card, parent, attach, ::FragmentVideoGlanceDiscountCardBinding)
    }
}

/** layout_video_glance_discount_plan_normal: the year and month plans with their free trial. */
class LayoutVideoGlanceDiscountPlanNormalBinding(val root: View) {
    /**
     * Both plan choices are CompoundButtons, so each carries its own checked state; the layout
     * decides whether they look like radio or check widgets.
     */
    val yearPlan: CompoundButton = ViewCompat.requireViewById(root, R.id.yearPlan)
    val yearTrial: TextView = ViewCompat.requireViewById(root, R.id.yearTrial)
    val yearPrice: TextView = ViewCompat.requireViewById(root, R.id.yearPrice)
    val monthPlan: CompoundButton = ViewCompat.requireViewById(root, R.id.monthPlan)
    val monthTrial: TextView = ViewCompat.requireViewById(root, R.id.monthTrial)
    val monthPrice: TextView = ViewCompat.requireViewById(root, R.id.monthPrice)
    /**
     * payButton has the same id in all three plan layouts; each binding finds the one under its
     * own root.
     */
    val payButton: Button = ViewCompat.requireViewById(root, R.id.payButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflateCard(inflater, R.layout.layout_video_glance_discount_plan_normal, parent, attach, ::LayoutVideoGlanceDiscountPlanNormalBinding)
    }
}

/** layout_video_glance_discount_plan_year: the discounted first year. */
class LayoutVideoGlanceDiscountPlanYearBinding(val root: View) {
    val monthlyPrice: TextView = ViewCompat.requireViewById(root, R.id.monthlyPrice)
    val totalPrice: TextView = ViewCompat.requireViewById(root, R.id.totalPrice)
    val originalPrice: TextView = ViewCompat.requireViewById(root, R.id.originalPrice)
    /**
     * Same id as the other plans' payButton, looked up under this layout's root only.
     */
    val payButton: Button = ViewCompat.requireViewById(root, R.id.payButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflateCard(inflater, R.layout.layout_video_glance_discount_plan_year, parent, attach, ::LayoutVideoGlanceDiscountPlanYearBinding)
    }
}

/** layout_video_glance_discount_plan_week: the discounted first week. */
class LayoutVideoGlanceDiscountPlanWeekBinding(val root: View) {
    val fullAccess: TextView = ViewCompat.requireViewById(root, R.id.fullAccess)
    val price: TextView = ViewCompat.requireViewById(root, R.id.price)
    val priceHint: TextView = ViewCompat.requireViewById(root, R.id.priceHint)
    /**
     * Same id as the other plans' payButton, looked up under this layout's root only.
     */
    val payButton: Button = ViewCompat.requireViewById(root, R.id.payButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflateCard(inflater, R.layout.layout_video_glance_discount_plan_week, parent, attach, ::LayoutVideoGlanceDiscountPlanWeekBinding)
    }
}
