/*
 * Provides a base screen for placing time-ranged decoration items on rows stacked above a
 * horizontal strip of video thumbnails; a subclass supplies the view model and the view for each
 * item. onCreateView inflates the layout and creates the view model, and onViewCreated sizes the
 * strip from the video duration, backs up the items and wires the RecyclerView and buttons. The
 * RecyclerView's first global layout then restores the scroll from the play position, loads and
 * rescales the items, and builds one DecorationView per item together with its row containers. The
 * view model's scrollOffset, maxDisplayWidth and the decorationViews map are shared by these
 * steps, and onDestroyView undoes the registrations.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import action.DeferredAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.preview.ui.BaseEditFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.subtitle.model.DecorationViewModel
import databinding.FragmentEditDecorationBinding
import decoration.DecorationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import observer.FragmentObserver
import res.R
import thumb.ThumbInfo
import formatting.TimeFormatter
import track.DecorationContainer
import track.DecorationView
import track.LayoutActionListener
import viewmodel.EditViewModel
import viewmodel.PlaybackViewModel
import kotlin.math.abs
import kotlin.math.roundToInt

abstract class BaseDecorationFragment<T : DecorationItem> : BaseEditFragment(),
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Activity-scoped, so these instances are shared with the host activity and any other fragment
     * of that activity.
     */
    val editViewModel by activityViewModels<EditViewModel>()
    val playbackViewModel by activityViewModels<PlaybackViewModel>()

    /**
     * 由子类创建的装饰项数据
     */
    lateinit var decorationViewModel: DecorationViewModel

    // region View

    var binding: FragmentEditDecorationBinding? = null
    /**
     * Both are created in onViewCreated and stay null until then.
     */
    var adapter: ThumbnailAdapter? = null
    var layoutManager: LinearLayoutManager? = null

    /**
     * 素材轨道上显示多少个缩略图
     */
    var segmentCount = 0

    /**
     * 轨道宽度
     */
    var maxDisplayWidth = 0

    /**
     * 轨道两边预留出来的边框宽度总和
     */
    val padding by lazy {
        // This is lazy because resources can only be read once the fragment is attached; the other
        // dimensions below follow the same pattern.
        resources.getDimensionPixelSize(R.dimen.x24)
    }

    /**
     * 一格素材的宽度
     */
    val segmentWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.x66)
    }

    /**
     * 轨道剩余宽度不小于该值时才能继续添加装饰项
     */
    val minDecorationWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.x50)
    }

    /**
     * 装饰项轨道的高度
     */
    val itemWidth by lazy {
        // Used as the height of each row container, and together with itemGap as the vertical step
        // between rows.
        resources.getDimensionPixelSize(R.dimen.x30)
    }

    /**
     * 装饰项轨道之间的间距
     */
    val itemGap by lazy {
        resources.getDimensionPixelSize(R.dimen.x10)
    }

    /**
     * 从右向左布局时反向滚动
     */
    val reverseLayout by lazy {
        // Only consulted in onGlobalLayout, where it flips the sign of the restoring scroll.
        resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Registered on editState in onViewCreated and removed in onDestroyView.
     */
    val stateObserver = FragmentObserver(this, 5)

    /**
     * Added to editViewModel only after the first layout, and removed in onDestroyView.
     */
    val dragCallback = DragCallback(this, 0)

    /**
     * Attached to the RecyclerView in onGlobalLayout rather than at creation, so scrolls during
     * the initial layout are not reported.
     */
    val recyclerScrollListener = TrackScrollListener(this)

    // endregion View

    // region 装饰项

    val decorationViews = HashMap<DecorationItem, DecorationView>()

    /**
     * 添加装饰项轨道（必要时展开档板）
     */
    fun addDecorationRows() {
        // The row count comes from the last item's row, so this assumes that item has the highest
        // row. Example: the last row is 3 and only the container tagged 1 exists, so containers 2
        // and 3 are created with top margins of one and two row steps, and row 3 asks the activity
        // to grow the board by one step.
        val viewModel = decorationViewModel

        // With no items, every child is removed, including decoration views, not only the row
        // containers.
        if (viewModel.items.isEmpty()) {
            binding?.decorationContainer?.removeAllViews()
            return
        }

        val last = viewModel.items[viewModel.items.size - 1]
        val childCount = last.timing.row
        binding?.decorationContainer?.let {
            var index = 1
            while (index <= childCount) {
                var exists = false
                if (it.childCount != 0) {
                    val count = it.childCount
                    for (i in 0 until count) {
                        val v = it.getChildAt(i)
                        val tag = v.tag
                        if (tag is Int && tag == index) {
                            exists = true
                            break
                        }
                    }
                }
                if (!exists) {
                    // 不存在，新增
                    val c = DecorationContainer(requireActivity())
                    // The Int tag is the row number; both this lookup and
                    // removeExtraDecorationViews treat only children with an Int tag as row
                    // containers.
                    c.tag = index
                    val currentBinding = binding!!
                    c.scrollOffset = decorationViewModel.scrollOffset

                    // 把轨道的滚动监听从旧的 RecyclerView 移到当前的 RecyclerView 上
                    c.recyclerView?.removeOnScrollListener(c.scrollListener)
                    c.recyclerView = currentBinding.videoRecyclerView
                    c.recyclerView?.addOnScrollListener(c.scrollListener)

                    // 只有在宽度已经确定后，再添加边界和监听，否则会引起闪烁
                    if (c.width > 0) {
                        c.viewTreeObserver.addOnGlobalLayoutListener(c)
                        c.requestLayout()
                    }

                    // Each row is maxDisplayWidth wide and itemWidth tall; 0 is the parent id, so
                    // every row is pinned to the top-start of the parent and shifted down by its
                    // margin.
                    val params = ConstraintLayout.LayoutParams(maxDisplayWidth, itemWidth)
                    params.topToTop = 0
                    params.startToStart = 0
                    if (index > 1) {
                        params.topMargin = (index - 1) * (itemWidth + itemGap)
                    }
                    // Rows beyond the second request a board expansion of one row step each, and
                    // only when the host is an EditActivityExo.
                    if (index > 2) {
                        val activity = requireActivity()
                        if (activity is EditActivityExo) {
                            activity.requestExpandDecorationBoard(itemWidth + itemGap)
                        }
                    }
                    it.addView(c, params)
                }
                index++
            }
        }
    }

    /**
     * 删除多余的装饰项轨道
     */
    fun removeExtraDecorationViews() {
        // Removes the first container whose row exceeds the last item's row, then recurses,
        // because removal shifts the child indices. Example: the last row is 2 and containers 1–4
        // exist, so two recursive passes remove 3 and 4.
        val viewModel = decorationViewModel

        if (viewModel.items.isEmpty()) {
            binding?.decorationContainer?.removeAllViews()
            return
        }

        val last = viewModel.items[viewModel.items.size - 1]
        val childCount = last.timing.row
        binding?.decorationContainer?.let {
            if (it.childCount != 0) {
                val count = it.childCount
                for (i in 0 until count) {
                    val v = it.getChildAt(i)
                    val tag = v.tag
                    if (tag is Int && tag > childCount) {
                        it.removeView(v)
                        removeExtraDecorationViews()
                        return
                    }
                }
            }
        }
    }

    /**
     * 轨道剩余宽度足够时才允许继续添加
     */
    fun updateButtonState() {
        // maxDisplayWidth stays 0 when the duration gave two segments or fewer, and in that case
        // the button keeps its current state.
        if (maxDisplayWidth <= 0) {
            return
        }
        val halfPadding = padding / 2
        val minRemaining = padding / 2
        // Example: padding 24, maxDisplayWidth 300, scrollOffset −200 and minDecorationWidth 50
        // give consumed 212, and 300 − 212 − 50 = 38 ≥ 12, so the button is enabled.
        val consumed = abs(decorationViewModel.scrollOffset) + halfPadding
        binding?.addButton?.isEnabled =
            maxDisplayWidth - consumed - minDecorationWidth >= minRemaining
    }

    // endregion 装饰项

    // region 缩略图

    /**
     * 在后台取 [position] 对应时间点的缩略图，取不到时每 200ms 重试，直到取到、条目被复用或 Fragment 被移除
     */
    suspend fun loadThumbnail(position: Int, holder: ThumbHolder) {
        var thumbInfo: ThumbInfo? = null
        // Position 1 maps to time 0, and each further position is 2 000 ms later, which matches
        // the 2-second segments used for segmentCount.
        val time = (position - 1) * 2000
        while (true) {
            // The fetch runs off the main thread, and the image is set after withContext has
            // returned to the caller's context.
            withContext(Dispatchers.Default) {
                if (thumbInfo == null) {
                    thumbInfo = editViewModel.thumbProvider?.getThumbAtTime(time)
                }
            }
            if (thumbInfo != null) {
                break
            }
            delay(200L)
            // Checked after each delay so that retrying stops once the holder is rebound to
            // another position or the fragment is detached.
            if (position != holder.adapterPosition || !isAdded) {
                break
            }
        }
        // Checked again because the holder may have been rebound while the last fetch was running.
        if (isAdded && position == holder.adapterPosition) {
            thumbInfo?.let {
                holder.thumbView.setImageBitmap(it.bitmap)
            }
        }
    }

    // endregion 缩略图

    // region 生命周期

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<FragmentEditDecorationBinding>(
            inflater,
            R.layout.fragment_edit_decoration,
            container,
            false,
            null
        )
        // A new view model is created for every new view, and views from a previous view are
        // dropped from the map.
        decorationViewModel = createDecorationViewModel()
        decorationViews.clear()
        this.binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host's playback view model is cleared while this screen is shown and restored in
        // onDestroyView.
        editHost().playbackViewModel = null

        val viewModel = decorationViewModel
        viewModel.scrollOffset = 0
        viewModel.isDragging = false
        viewModel.isSeeking = false

        // segmentCount is the whole number of 2-second segments, at least 1, plus 2. Example: 9
        // 500 ms gives 4 + 2 = 6, and 1 500 ms gives 0, raised to 1, so 3. A non-positive duration
        // leaves segmentCount unchanged.
        editViewModel.videoDuration()
            .takeIf { it > 0 }?.let { duration ->
                segmentCount = ((duration / 2_000)
                    .takeIf { it != 0L } ?: 1L).toInt() + 2
            }

        // When keepBackup is set, one backup is skipped and the flag is reset; otherwise the items
        // are deep-copied, so later edits do not change the backup.
        if (viewModel.keepBackup) {
            viewModel.keepBackup = false
        } else {
            // 备份当前的装饰项
            viewModel.backupItems.clear()

            viewModel.items.forEach {
                viewModel.backupItems.add(it.deepCopy())
            }
        }

        requireActivity().let {
            layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
        }

        adapter = ThumbnailAdapter(this)

        binding?.let {
            it.videoRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = this@BaseDecorationFragment.layoutManager
                adapter = this@BaseDecorationFragment.adapter
                // Makes this fragment's onGlobalLayout run on the RecyclerView's first layout; it
                // removes itself there.
                viewTreeObserver.addOnGlobalLayoutListener(this@BaseDecorationFragment)
            }
        }

        // Two or fewer segments means no real segment, so adding is disabled. Otherwise the two
        // extra counts are left out of the width. Example: 6 segments of 66 px with padding 24
        // give 4 × 66 + 24 = 288.
        if (segmentCount <= 2) {
            binding?.addButton?.isEnabled = false
        } else {
            maxDisplayWidth = segmentWidth * (segmentCount - 2) + padding
            binding?.let {
                it.timeText.text = TimeFormatter.format(0L)
                it.addButton.isEnabled = true
            }
        }

        editViewModel.editState.observe(viewLifecycleOwner, stateObserver)

        binding?.let {
            it.cancelButton.setOnClickListener(DecorationClickListener(this, 0))
            it.confirmButton.setOnClickListener(DecorationClickListener(this, 1))
            val playButton = it.playButton
            playButton.setOnClickListener(DecorationClickListener(this, 2))

            // 观察播放状态
            observeVideoState(editViewModel.playingState, playButton)
        }

        binding?.let {
            val rv = it.videoRecyclerView
            val verticalScrollView = it.decorationScrollView
            with(verticalScrollView) {
                // The vertical scroll view is given the horizontal RecyclerView for nested
                // scrolling, and a callback for taps on the track.
                setNestedScrollableView(rv)
                setClickCallback(TrackClickCallback(this@BaseDecorationFragment))
            }
        }
    }

    /**
     * Undoes the registrations made in onViewCreated and onGlobalLayout; binding is set to null,
     * so later calls through binding?. do nothing.
     */
    override fun onDestroyView() {
        editHost().playbackViewModel = playbackViewModel
        editViewModel.removeDragCallback(dragCallback)
        decorationViews.clear()
        editViewModel.editState.removeObserver(stateObserver)
        binding?.videoRecyclerView?.clearOnScrollListeners()
        binding = null
        super.onDestroyView()
    }

    /**
     * 已经展示
     */
    var laidOut = false

    /**
     * 在播放器中上次播放到的位置
     */
    var scrollTime = 0L

    override fun onGlobalLayout() {
        val rv = binding?.videoRecyclerView ?: return
        // Removed at once, so everything below runs only once per view.
        rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
        rv.addOnScrollListener(recyclerScrollListener)
        laidOut = true

        scrollTime = editViewModel.playPosition
        // 播放位置恢复
        if (scrollTime > 0L) {
            // The content width (maxDisplayWidth minus padding) is scaled by playPosition over
            // duration. Example: (288 − 24) / 10 000 × 2 500 = 66 px.
            val dx = ((maxDisplayWidth - padding + 0f) / editViewModel.videoDuration() * scrollTime)
                .roundToInt()
            if (reverseLayout) {
                rv.scrollBy(-dx, 0)
            } else {
                rv.scrollBy(dx, 0)
            }
        }

        editViewModel.addDragCallback(dragCallback)

        val viewModel = decorationViewModel

        viewModel.loadItems()

        viewModel.let { pm ->
            // 按时间重新计算装饰项在轨道上的位置
            if (pm.needsLayoutRestore) {
                pm.needsLayoutRestore = false
                // These locals shadow the fields: half the padding, and the width without both
                // halves. Only items whose startX and endX are both non-zero are rescaled.
                // Example: width 264, half padding 12 and startTime 2 500 of 10 000 give startX 66
                // + 12 = 78.
                val padding = padding / 2
                val videoDuration = editViewModel.videoDuration()
                val maxDisplayWidth = (maxDisplayWidth - padding * 2)
                pm.items.forEach { decorationItem ->
                    val decorationBean = decorationItem.timing
                    if (decorationBean.startX != 0 && decorationBean.endX != 0) {
                        decorationBean.startX =
                            ((decorationBean.startTime + 0f) / videoDuration.toFloat() * maxDisplayWidth).toInt() + padding
                        decorationBean.endX =
                            ((decorationBean.endTime + 0f) / videoDuration.toFloat() * maxDisplayWidth).toInt() + padding
                    }
                }
            }
        }

        // 只保留第一个选中的装饰项
        var hasChecked = false
        // Only the first selected item keeps its selection; every later selected item is cleared.
        viewModel.items.forEach { decorationItem ->
            if (hasChecked && decorationItem.timing.selected) {
                decorationItem.timing.selected = false
            }
            if (decorationItem.timing.selected) {
                hasChecked = true
            }

            createDecorationView(decorationItem).apply {
                // Shifts the view by half the padding so that x positions line up with the start
                // of the thumbnail strip.
                offsetX = padding / 2
                setDecorationBean(decorationItem)
                videoRecyclerView = binding!!.videoRecyclerView
                decorationVerticalScrollView = binding!!.decorationScrollView
                maxDisplayWidth = this@BaseDecorationFragment.maxDisplayWidth
                itemRangeChangedAction = DecorationAction(this@BaseDecorationFragment, 1)
                finishSeekAction = DecorationAction(this@BaseDecorationFragment, 2)
                val params = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.startToStart = 0
                params.topToTop = 0
                // Row n sits (n − 1) row steps from the top, which matches the margins the row
                // containers get in addDecorationRows.
                val marginTop = (itemWidth + itemGap) * (decorationItem.timing.row - 1)
                val lastMargin = itemWidth + itemGap
                decorationItem.timing.rowHeight = lastMargin
                if (marginTop > 0) {
                    params.topMargin = marginTop
                }
                decorationViewDragCallback = DecorationDragCallback(this@BaseDecorationFragment)
                binding!!.decorationContainer.addView(this, params)
                decorationViews[decorationItem] = this
                // Runs for every item; the first call creates rows up to the last item's row, and
                // later calls find them already present.
                addDecorationRows()
                if (decorationItem.timing.selected) {
                    val verticalScrollView = binding!!.decorationScrollView
                    val scrollTask = DeferredAction(19, decorationItem, verticalScrollView)
                    // 尚未完成布局时，等布局完成后再滚动到选中的装饰项
                    if (verticalScrollView.height == 0) {
                        verticalScrollView.viewTreeObserver.addOnGlobalLayoutListener(
                            LayoutActionListener(scrollTask, verticalScrollView)
                        )
                    } else {
                        scrollTask.invoke()
                    }
                }
            }
        }

        // With no items, the button keeps the state set in onViewCreated.
        if (viewModel.items.isNotEmpty()) {
            updateButtonState()
        }
    }

    /**
     * Called from every onCreateView, so each new view gets its own view model.
     */
    abstract fun createDecorationViewModel(): DecorationViewModel

    abstract fun createDecorationView(item: DecorationItem): DecorationView

    // endregion 生命周期

    companion object {
        /**
         * 递归遍历所有子视图并执行清除焦点操作
         * @param view 要处理的视图（可以是 ViewGroup 或单个 View）
         */
        @JvmStatic
        fun clearFocusRecursive(view: View) {
            // 如果是 ViewGroup，先递归处理其子 View
            if (view is ViewGroup) {
                // Children are visited before their parent, so focus is cleared from the deepest
                // views first.
                for (i in 0 until view.childCount) {
                    clearFocusRecursive(view.getChildAt(i))
                }
            }
            // 处理当前 View（无论是 ViewGroup 还是单个 View）
            if (view.hasFocus()) {
                view.clearFocus()
            }
        }
    }
}
