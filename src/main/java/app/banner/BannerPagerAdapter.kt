/*
 * Shows a pager that alternates a premium card and a bug-report banner, and can loop over a huge
 * page count. The static slot helpers decide which kind of page each position gets. They use the
 * VIP flag: one slot means every page is premium, two slots means even pages are premium and odd
 * pages are banners. instantiateItem builds each page's view once, or reuses it from the views
 * list, and wires its click handler. Remote config chooses between the v2 layouts and the original
 * ones. destroyItem only detaches the view and leaves it cached.
 */
package app.banner

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import appstate.AppState
import app.binding.RootLayoutBinding
import app.binding.ConstraintRootBinding
import app.binding.ContainerBinding
import app.binding.TextLayoutBinding
import app.binding.VipTipsBinding2
import app.binding.VipTipsBindingImplTwo
import analytics.Analytics
import com.synerix.android.fullapp.setting.ClickHandler
import com.synerix.android.recorder.base.AppUtil
import com.synerix.android.recorder.base.RRemoteConfigUtil
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class BannerPagerAdapter : PagerAdapter() {

    /**
     * Cache of inflated page roots in the order they were created. Each inflation branch appends
     * exactly one view, so index i matches position i only when pages are first created in
     * ascending order.
     */
    val views = ArrayList<View>()

    /**
     * instantiateItem returns the page view itself as its key, so plain equality identifies the
     * page.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    /**
     * When AppUtil.canShowAd() is true, the count is effectively unbounded so paging can continue
     * indefinitely; otherwise only position 0 exists.
     */
    override fun getCount(): Int {
        return if (AppUtil.canShowAd())
            Int.MAX_VALUE
        else
            1
    }

    companion object {

        /**
         * A VIP value of null or false yields 2, so the banner slot stays unless VIP is positively
         * true.
         */
        @JvmStatic
        fun getSlotCount(): Int {
            // 1: only the premium slot; 2: premium slot and bug hunter banner
            return if (AppState.isVip.value == true) 1 else 2
        }

        /**
         * @return true if its position is for banner view
         */
        @JvmStatic
        fun isBannerPosition(position: Int): Boolean {
            // With 2 slots, position 3 is a banner and 4 is not. With 1 slot, even positions also
            // pass here, but instantiateItem checks isPremiumPosition first, so they become
            // premium.
            return (position % 2 == 1 && getSlotCount() == 2) || (position % 2 == 0 && getSlotCount() == 1)
        }

        /**
         * @return true if its position is for premium view
         */
        @JvmStatic
        fun isPremiumPosition(position: Int): Boolean {
            // With 1 slot, every position is premium, which makes the banner and error branches in
            // instantiateItem unreachable.
            return getSlotCount() == 1 || (position % 2 == 0 && getSlotCount() == 2)
        }

        /**
         * Sends an explicit intent restricted to this app's own package, tagging the source with a
         * channel extra.
         */
        @JvmStatic
        fun openBugReport(context: Context) {
            Intent().apply {
                action = "com.synerix.android.bugHunter"
                `package` = context.packageName
                putExtra("channel", "setting_banner")
            }.runCatching {
                context.startActivity(this)
            }
            // Logged whether or not the activity started.
            Analytics.logEvent("setting_report_bug_banner_tap")
        }
    }

    /**
     * Premium is tested before banner on purpose, because with 1 slot an even position satisfies
     * both checks.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The v2 and original branches differ only in layouts, and in the unlocked premium variant
        // that exists only in v2.
        val v = if (RRemoteConfigUtil.isBannerV2Enabled()) {
            if (isPremiumPosition(position)) {
                // A cached view for this index is reused instead of inflating a duplicate.
                if (views.size > position) {
                    views[position]
                } else {
                    // Both true and null select the unlocked layout, unlike getSlotCount, which
                    // only treats true as VIP.
                    if (AppState.isVip.value != false) {
                        DataBindingUtil.inflate<TextLayoutBinding>(
                            LayoutInflater.from(container.context),
                            R.layout.premium_layout_item_v2_unlocked, container, true, null
                        )
                            .let { binding ->
                                val tvVipTip = binding.titleView
                                val span = SpannableString(tvVipTip.context.getString(R.string.vidma_enjoy_privileges))
                                val text = span.toString()
                                // Takes the first occurrence of "20" in the localized string;
                                // those two characters are drawn at 14dp and everything before
                                // them at 10dp.
                                val start: Int = text.indexOf("20")
                                
                                span.setSpan(AbsoluteSizeSpan(14, true), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                span.setSpan(AbsoluteSizeSpan(10, true), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                tvVipTip.text = span
                                binding.root
                            }.also {
                                views.add(it)
                            }
                    } else {
                        // The year-end deal layout replaces the normal locked card when its remote
                        // flag is on. inflatePremiumItem caches the view itself, so this branch
                        // does not add it again.
                        val binding = if (RRemoteConfigUtil.isYearEndDealEnabled()) {
                            inflatePremiumItem(container)
                        } else {
                            val binding = DataBindingUtil.inflate<VipTipsBindingImplTwo>(
                                LayoutInflater.from(container.context),
                                R.layout.premium_layout_item_v2, container, true, null
                            )
                            binding.root.setOnClickListener(ClickHandler(container, 24))
                            views.add(binding.root)
                            binding
                        }
                        binding.root
                    }
                }
            }
            else if (isBannerPosition(position)) {
                if (views.size > position) {
                    views[position]
                } else {
                    val binding = DataBindingUtil.inflate<ConstraintRootBinding>(
                        LayoutInflater.from(container.context),
                        R.layout.bug_hunter_banner_view_v2, container, true, null
                    )
                    binding.root.setOnClickListener {
                        openBugReport(container.context)
                    }
                    views.add(binding.root)
                    binding.root
                }
            }
            else {
                // With 2 slots, this is reached only for a negative odd position, where position %
                // 2 is -1.
                throw IllegalArgumentException("position is out of bound")
            }
        }
        else {
            if (isPremiumPosition(position)) {
                if (views.size > position) {
                    views[position]
                } else {
                    val binding = if (RRemoteConfigUtil.isYearEndDealEnabled()) {
                        inflatePremiumItem(container)
                    } else {
                        val binding = DataBindingUtil.inflate<VipTipsBinding2>(
                            LayoutInflater.from(container.context),
                            R.layout.premium_layout_item, container, true, null
                        )
                        binding.root.setOnClickListener(ClickHandler(container, 24))
                        views.add(binding.root)
                        binding
                    }
                    binding.root
                }
            }
            else if (isBannerPosition(position)) {
                if (views.size > position) {
                    views[position]
                } else {
                    val binding = DataBindingUtil.inflate<RootLayoutBinding>(
                        LayoutInflater.from(container.context),
                        R.layout.bug_hunter_banner_view, container, true, null
                    )
                    binding.root.setOnClickListener {
                        openBugReport(container.context)
                    }
                    views.add(binding.root)
                    binding.root
                }
            }
            else {
                throw IllegalArgumentException("position is out of bound")
            }
        }
        // Inflating with attachToParent true already added freshly created views. A cached view
        // detached by destroyItem has no parent and is re-added here.
        if (v.parent == null) {
            container.addView(v)
        }
        return v
    }

    /**
     * Shared by both premium branches; it inflates attached to the container and records the root
     * in views.
     */
    fun inflatePremiumItem(container: ViewGroup): ContainerBinding {
        return DataBindingUtil.inflate<ContainerBinding>(
            LayoutInflater.from(container.context),
            R.layout.premium_layout_item_23year_end_deal, container, true, null
        ).also {
            it.root.setOnClickListener(ClickHandler(container, 24))
            views.add(it.root)
        }
    }

    /**
     * The view stays in views so that a later instantiateItem at the same index can re-attach it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (`object` as? View)?.also {
            container.removeView(it)
        }
    }

}
