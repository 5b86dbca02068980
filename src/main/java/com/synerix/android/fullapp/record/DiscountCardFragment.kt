/*
 * Shows a discount purchase card whose plan layout is chosen in onCreateView from the
 * activity-scoped view model's plan string: a normal month/year choice, a discounted year or a
 * discounted week. onViewCreated adds an auto-scrolling feature carousel and a terms-of-use link
 * to every layout. Each pay button shows the shared progress dialog and starts
 * App.billingManager's purchase flow with a callback bound to this fragment and the chosen product
 * id. On success the callback removes the fragment and logs an event, and on failure it hides the
 * dialog.
 */
package com.synerix.android.fullapp.record

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import analytics.Analytics
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synerix.android.recorder.base.BaseFragment

import billing.PurchaseListener

import com.synerix.android.purchase.PurchaseAgent as App
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.web.WebActivity

import databinding.FragmentVideoGlanceDiscountCardBinding
import databinding.LayoutVideoGlanceDiscountPlanNormalBinding
import databinding.LayoutVideoGlanceDiscountPlanWeekBinding
import databinding.LayoutVideoGlanceDiscountPlanYearBinding

import discount.DiscountViewModel
import adapter.IapPrivilegeAdapter as FeatureAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class DiscountCardFragment : BaseFragment() {

    companion object {

        // Middle of the list, so the feature carousel can keep scrolling
        private const val INITIAL_POSITION = Int.MAX_VALUE / 2
    }

    /**
     * Scoped to the activity, so every fragment of that activity shares one instance; it supplies
     * the plan string and all product ids read below.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(DiscountViewModel::class.java)
    }

    lateinit var binding: FragmentVideoGlanceDiscountCardBinding

    /**
     * Only cleared, by removeItems and onDestroyView; nothing in this class adds entries.
     */
    private val items = mutableMapOf<String, Any>()

    /**
     * Created on the first call to setProgressVisible while an activity is attached, then reused
     * by every later call.
     */
    private var progressDialog: ProgressDialog? = null

    override fun removeItems() = items.clear()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View {
        binding = FragmentVideoGlanceDiscountCardBinding.inflate(inflater, container, false)
        // A plan string matching none of the three branches leaves planContainer empty, so no pay
        // button appears, though the carousel and terms text are still set up.
        when (viewModel.plan) {
            "plan_normal" -> {

                // attachToRoot is true, so the plan layout is added to planContainer at once and
                // needs no addView.
                val drawBinding: LayoutVideoGlanceDiscountPlanNormalBinding = LayoutVideoGlanceDiscountPlanNormalBinding.inflate(
                    inflater,
                    binding.planContainer,
                    true
                )

                val productIdYear = viewModel.normalYearProductId
                val productIdMonth = viewModel.normalMonthProductId

                val priceMonth = "$9.99"

                val priceYear = "$69.99"

                drawBinding.yearTrial.text = getString(R.string.vidma_iap_free_trial, "3")
                drawBinding.yearPrice.text =
                    getString(R.string.vidma_iap_simple_yearly_price_after_trial, priceYear)
                drawBinding.monthTrial.text = getString(R.string.vidma_iap_free_trial, "3")
                drawBinding.monthPrice.text =
                    getString(R.string.vidma_iap_monthly_price_after_trial, priceMonth)
                // The two plan views act as a radio pair: each click listener checks its own view
                // and unchecks the other, then logs that plan's product id.
                drawBinding.yearPlan.setOnClickListener {
                    drawBinding.yearPlan.isChecked = true
                    drawBinding.monthPlan.isChecked = false
                    Analytics.onEvent("vip_result_pay_click_simple_year") {
                        putString("product_id", productIdYear)
                    }
                }
                drawBinding.monthPlan.setOnClickListener {
                    drawBinding.yearPlan.isChecked = false
                    drawBinding.monthPlan.isChecked = true
                    Analytics.onEvent("vip_result_pay_click_simple_month") {
                        putString("product_id", productIdMonth)
                    }
                }

                // Selects the year plan by default, which also fires the year click analytics
                // event once each time the view is created.
                drawBinding.yearPlan.performClick()

                drawBinding.payButton.setOnClickListener {
                    // Ignores clicks that arrive after the fragment's view is gone.
                    if (view == null) return@setOnClickListener
                    // The product id follows whichever plan is checked at click time, e.g. year
                    // unless the user tapped the month plan.
                    val productId = if (drawBinding.yearPlan.isChecked) {

                        productIdYear
                    } else {

                        productIdMonth
                    }
                    // The dialog is shown only for a non-blank id, while the purchase flow below
                    // is started either way.
                    if (productId.isNotBlank()) {
                        setProgressVisible(true)
                    }
                    App.billingManager.startIAPFlow(
                        this,
                        productId,
                        PlanNormalPurchaseCallback(this, productId)
                    )
                }

                // This plan logs the fixed value "regular" as its product id, unlike the two
                // discount plans, which log the real id.
                Analytics.onEvent("vip_result_discount_show") {
                    putString("product_id", "regular")
                }
            }
            "plan_discount_year" -> {
                val drawBinding: LayoutVideoGlanceDiscountPlanYearBinding =
                    LayoutVideoGlanceDiscountPlanYearBinding.inflate(
                        inflater,
                        binding.planContainer,
                        true
                    )
                val productIdYear = viewModel.yearProductId
                drawBinding.monthlyPrice.text = getString(
                    R.string.vidma_only_price,
                    getString(R.string.vidma_iap_monthly_price, "$2.99")
                )
                drawBinding.totalPrice.text = getString(R.string.vidma_total_price, "$35.99")

                val spannableStr = SpannableString("$259.48")
                spannableStr.setSpan(StrikethroughSpan(), 0, 6, 0)
                drawBinding.originalPrice.text = spannableStr

                drawBinding.payButton.setOnClickListener {
                    setProgressVisible(true)
                    Analytics.onEvent("vip_result_discount_click") {
                        putString("product_id", productIdYear)
                    }
                    App.billingManager.startIAPFlow(
                        this,
                        productIdYear,
                        PlanYearPurchaseCallback(this, productIdYear)
                    )
                }

                Analytics.onEvent("vip_result_discount_show") {
                    putString("product_id", productIdYear)
                }
                // Stores when the discounted year card was last shown, in epoch milliseconds,
                // under the key show_glance_discount_year.
                val sp = AppPrefs.appPrefs
                sp.edit {
                    putLong("show_glance_discount_year", System.currentTimeMillis())
                }
            }
            "plan_discount_week" -> {
                val drawBinding: LayoutVideoGlanceDiscountPlanWeekBinding = LayoutVideoGlanceDiscountPlanWeekBinding.inflate(
                    inflater,
                    binding.planContainer,
                    true
                )
                val productId = viewModel.weekProductId

                drawBinding.fullAccess.text = getString(R.string.vidma_full_access, "7")

                drawBinding.price.text = "$0.49"

                val priceWeek = "$6.99"
                drawBinding.priceHint.text =
                    getString(R.string.vidma_after_day_cancel_anytime, "7", getString(R.string.vidma_iap_weekly_price, priceWeek))
                drawBinding.payButton.setOnClickListener {
                    setProgressVisible(true)
                    Analytics.onEvent("vip_result_discount_click") {
                        putString("product_id", productId)
                    }
                    App.billingManager.startIAPFlow(
                        this,
                        productId,
                        PlanWeekPurchaseCallback(this, productId)
                    )
                }

                Analytics.onEvent("vip_result_discount_show") {
                    putString("product_id", productId)
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each pair is an icon resource and a label resource, in the order the carousel shows
        // them.
        val privilege = listOf(
            R.drawable.vip_feature_ads to R.string.vidma_privilege_no_ad,
            R.drawable.vip_feature_hd to R.string.vidma_privilege_resolution,
            R.drawable.vip_feature_convert to R.string.vidma_iap_convert_video,
            R.drawable.vip_feature_trim to R.string.vidma_privilege_trim,
            R.drawable.vip_feature_region to R.string.vidma_setting_region_recording,
            R.drawable.vip_feature_compress to R.string.vidma_compress_title,
            R.drawable.vip_feature_window to R.string.vidma_customized_floating_button
        )
        val adapter = FeatureAdapter(privilege)
        // Puts a horizontal 16-spaced divider drawable between carousel items.
        val itemDecoration = DividerItemDecoration(requireActivity(), LinearLayoutManager.HORIZONTAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.divider_space_horizontal_16))
        val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        binding.featureList.layoutManager = layoutManager
        binding.featureList.addItemDecoration(itemDecoration)
        binding.featureList.adapter = adapter
        // Jumps to the far middle position given by the companion constant before auto-scrolling
        // starts.
        binding.featureList.scrollToPosition(INITIAL_POSITION)
        // Runs in the view model's scope, which outlives the fragment's view; the loop stops once
        // isAdded turns false. Each step scrolls 10 px every 50 ms, about 200 px per second.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            while (isAdded) {
                binding.featureList.smoothScrollBy(10, 0)
                delay(50)
            }
        }
        val termsOfUse = getString(R.string.vidma_terms_of_use)
        // The translated premium string embeds the terms-of-use label, and only that label becomes
        // clickable.
        val termsOfUseText = SpannableString(getString(R.string.vidma_premium, termsOfUse))
        val start = termsOfUseText.indexOf(termsOfUse)
        termsOfUseText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the terms page in WebActivity, passing the URL and the label as its title
                // through the intent extras.
                startActivity(Intent(requireActivity(), WebActivity::class.java).apply {
                    val url = "https://docs.example/terms/terms_of_use/terms_of_use.html"
                    putExtra("extra_web_url", url)
                    putExtra("extra_web_title", termsOfUse)
                })
            }

            // Gives the link the same color as the rest of the terms text, with an underline,
            // instead of the theme's link color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = binding.terms.paint.color
                ds.isUnderlineText = true
            }
        }, start, start + termsOfUse.length, 0)
        binding.terms.text = termsOfUseText
    }

    /**
     * Lazily builds the single dialog, then shows it when visible is true and it is not already
     * showing; otherwise it dismisses it if it is showing.
     */
    fun setProgressVisible(visible: Boolean) {
        if (progressDialog == null) {
            activity?.let {
                val d = ProgressDialog(it)
                // Taps outside the dialog do not close it, so it stays up until a callback or the
                // back key closes it.
                d.setCanceledOnTouchOutside(false)
                d.setMessage(resources.getString(R.string.vidma_iap_processing))
                progressDialog = d
            }
        }
        if (visible && !progressDialog!!.isShowing) {
            progressDialog?.show()
        } else if (progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Base purchase listener for all three plans; subclasses may override only purchaseSuccess,
     * since the other overrides are final.
     */
    open class PurchaseCallback(protected val fragment: DiscountCardFragment) : PurchaseListener {

        /**
         * commitNow removes the fragment synchronously, so its view is torn down before a subclass
         * logs its success event.
         */
        open override fun purchaseSuccess() {
            fragment.requireActivity()
                .supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitNow()
        }

        /**
         * Progress updates from the billing flow are ignored.
         */
        final override fun onProgressChanged(progress: Int) {

        }

        /**
         * Hides the dialog so the user can tap the pay button again.
         */
        final override fun onFailed() {
            fragment.setProgressVisible(false)
        }

        final override fun onCancel() {

        }
    }

    /**
     * Callback for the normal plan: after the base class removes the fragment, it logs the succ
     * event with the month or year id that was bought.
     */
    private class PlanNormalPurchaseCallback(
        fragment: DiscountCardFragment,
        private val productId: String
    ) : PurchaseCallback(fragment) {

        final override fun purchaseSuccess() {
            super.purchaseSuccess()
            Analytics.onEvent("vip_result_discount_succ") {
                putString("product_id", productId)
            }
        }
    }

    /**
     * Callback for the discounted week plan; it logs the same succ event with the week product id.
     */
    private class PlanWeekPurchaseCallback(
        fragment: DiscountCardFragment,
        private val productId: String
    ) : PurchaseCallback(fragment) {

        final override fun purchaseSuccess() {
            super.purchaseSuccess()
            Analytics.onEvent("vip_result_discount_succ") {
                putString("product_id", productId)
            }
        }
    }

    /**
     * Callback for the discounted year plan; it logs the same succ event with the year product id.
     */
    private class PlanYearPurchaseCallback(
        fragment: DiscountCardFragment,
        private val productId: String
    ) : PurchaseCallback(fragment) {

        final override fun purchaseSuccess() {
            super.purchaseSuccess()
            Analytics.onEvent("vip_result_discount_succ") {
                putString("product_id", productId)
            }
        }
    }
}
