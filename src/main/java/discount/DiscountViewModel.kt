package discount

import androidx.lifecycle.ViewModel
import appstate.AppState
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.app.AppPrefs

/**
 * The offer of a result screen's discount card. The remote "glance_discount_plan" names the plan:
 * "plan_normal" (the year and month plans with a free trial), "plan_discount_year" (a cheaper first
 * year, offered once a day at most: the card stores when it showed it) or "plan_discount_week";
 * empty offers none. A VIP user is offered none.
 */
class DiscountViewModel : ViewModel() {
    val normalYearProductId = "sub_12_month_trial"
    val normalMonthProductId = "sub_1_month_trial1"
    val yearProductId = "sub_12_month_trial_discount"
    val weekProductId = "sub_1_week"

    var plan = ""
        private set

    /** The product that the card offers, or null when it offers none (the ad card shows). */
    var discountText: String? = null
        private set

    fun refreshDiscount() {
        plan = RRemoteConfigUtil.getRemoteConfig().getString("glance_discount_plan")
        val yearShown = AppPrefs.appPrefs.getLong("show_glance_discount_year", 0L)
        if (plan == "plan_discount_year" && System.currentTimeMillis() - yearShown < 24 * 60 * 60 * 1000L) {
            plan = "plan_normal"
        }
        discountText = when {
            AppState.isVip.value == true -> null
            plan == "plan_normal" -> normalYearProductId
            plan == "plan_discount_year" -> yearProductId
            plan == "plan_discount_week" -> weekProductId
            else -> null
        }
    }
}
