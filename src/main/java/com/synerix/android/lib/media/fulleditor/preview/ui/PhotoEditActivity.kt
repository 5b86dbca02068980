/*
 * Hosts the photo editor: it loads the photo named by the intent URI, keeps the working bitmap in
 * the view model's brushBitmap LiveData and draws each new value into photoView. Rotate, brush and
 * crop all read that bitmap and write their result back through postBitmap, which picks setValue
 * or postValue by thread. The brush and crop panels are inflated once and swapped into
 * panelContainer, and a single global layout listener checks which one is attached to turn on the
 * brush layer or the crop window. Saving posts a Progress page state, which the observer turns
 * into the done task, while Done or Finish close the screen.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import databinding.PhotoEditBinding
import databinding.BrushFragmentBinding
import databinding.PauseTimer
import utils.DimenUtils
import utils.MathUtils
import res.Colors
import res.Dimens
import res.Layouts
import res.R
import viewmodel.BrushViewModel
import viewmodel.CropViewModel
import imageload.ImageOptions
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.synerix.android.lib.brush.widget.BrushColorView
import com.synerix.android.lib.brush.widget.ColorAdapter
import com.synerix.android.lib.media.fulleditor.preview.model.BrushEditModel.BrushEditType
import com.synerix.android.lib.media.gles.util.RatioType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy as l_2
import com.synerix.android.lib.media.fulleditor.preview.ui.RotateTransformation as y_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.annotation.NonNull as NotNull
import kotlin.math.min

class PhotoEditActivity : BaseEditActivity() {

    companion object {
        /** The photo's scale when the editor opens: as laid out. */
        @JvmField
        val defaultScale = 1f

        /**
         * Reference length for the brush size percentage below, 30 dp in pixels.
         */
        val baseSize: Float = DimenUtils.dpToPx(30F)
        /**
         * One dp as a whole percent of baseSize, truncated by toInt: if one dp is 3 px, baseSize
         * is 90 and 3/90*100 = 3.33 gives 3.
         */
        val defaultBrushPercent: Int = (1F * DimenUtils.dpToPx(1F) / baseSize * 100).toInt()

        /**
         * Largest size with the bitmap's aspect ratio that fits inside v, using the smaller scale
         * factor: a 2000x1000 bitmap in a 1080x1920 view scales by min(0.54, 1.92) and gives
         * 1080x540. A view not laid out yet has size zero and yields 0x0.
         */
        @JvmStatic
        fun computeFitSize(activity: PhotoEditActivity, bitmap: Bitmap, v: View): Pair<Int, Int> {
            val w = v.width.toFloat()
            val h = v.height.toFloat()
            val ratio1 = w / bitmap.width
            val ratio2 = h / bitmap.height
            val ratio = min(ratio1, ratio2)
            val sizeW = MathUtils.round(bitmap.width * ratio)
            val sizeH = MathUtils.round(bitmap.height * ratio)
            return sizeW to sizeH
        }

        /**
         * Publishes a new working bitmap from any thread: LiveData's setValue may only run on the
         * main thread, so other threads use postValue, which delivers later; on the main thread
         * observers see the value before this returns.
         */
        @JvmStatic
        fun postBitmap(activity: PhotoEditActivity, bitmap: Bitmap) {
            val vm = activity.viewModel
            if (Thread.currentThread().id != Looper.getMainLooper().thread.id) {
                vm.brushBitmap.postValue(bitmap)
            } else {
                vm.brushBitmap.value = bitmap
            }
        }

    }

    /**
     * Created lazily with this activity; it holds brushBitmap and pageState, which postBitmap and
     * the save action write.
     */
    val viewModel by lazy { PhotoEditViewModel(this) }
    private val cropViewModel by lazy { CropViewModel(this) }
    private val brushViewModel by lazy { BrushViewModel(this) }

    /**
     * Set in onCreate; every view access below assumes onCreate has run.
     */
    lateinit var binding: PhotoEditBinding
    /**
     * Both panels stay null until first opened, then are kept and reused.
     */
    var cropPanel: PauseTimer? = null
    var brushPanel: BrushFragmentBinding? = null
    /**
     * The one layout listener currently registered, kept so the next panel can remove it.
     */
    private var panelLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Replaces the registered listener, so on each layout pass only the check of the most recently
     * shown panel runs.
     */
    private fun setPanelLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        val observer = binding.contentLayout.viewTreeObserver
        panelLayoutListener?.let { observer.removeOnGlobalLayoutListener(it) }
        panelLayoutListener = listener
        observer.addOnGlobalLayoutListener(listener)
    }

    override fun getSubtitleStyleContainer(): ViewGroup {
        return binding.subtitleStyleContainer
    }

    /**
     * Passing true hides the save button (keeping its space) and removes the tools from layout
     * while a panel is open; false shows both again.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            binding.saveButton.visibility = View.INVISIBLE
            binding.toolsLayout.visibility = View.GONE
        } else {
            binding.saveButton.visibility = View.VISIBLE
            binding.toolsLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, Layouts.activity_photo_edit)
        window.statusBarColor = resources.getColor(Colors.transparent)
        // Back and save hand off to the click listeners with codes 1 and 2, and the tool buttons
        // call the methods below with the clicked view.
        binding.backButton.setOnClickListener {
            PhotoEditClearClickListener(this, 1).onClick(it)
        }
        binding.saveButton.setOnClickListener {
            PhotoEditClickListener(this, 2).onClick(it)
        }
        requireViewById<View>(R.id.photo_rotate).setOnClickListener(::rotateImage)
        requireViewById<View>(R.id.photo_brush).setOnClickListener(::showBrushPanel)
        requireViewById<View>(R.id.photo_crop).setOnClickListener(::showCropPanel)

        // Without a photo URI there is nothing to edit, so the screen closes at once.
        val uri = intent.getParcelableExtra<Uri>("extra_photo_uri")
        if (uri == null) {
            finish()
        } else {
            // Glide's submit().get() blocks until the bitmap is decoded, so the load runs on a
            // background dispatcher and hands its result over through postBitmap.
            viewModel.viewModelScope.launch(Dispatchers.Default) {
                val bitmap = Glide.with(this@PhotoEditActivity)
                    .asBitmap()
                    .load(uri)
                    .submit()
                    .get()
                postBitmap(this@PhotoEditActivity, bitmap)
            }
        }

        // Each delivered working bitmap, whether from loading, rotation, crop or brush cover, is
        // drawn into photoView on the main thread.
        viewModel.brushBitmap.observe(this) { bitmap ->
            lifecycleScope.launch {
                binding.photoView.setImageBitmap(bitmap)
            }
        }

        viewModel.pageState.observe(this) {
            // Saved: the remote config is refreshed and the page is done, which closes it, as the done
            // page's finish does.
            when (it) {
                // SaveBitmapAction posts Progress after a successful save; it starts the done task
                // instead of closing.
                PhotoEditViewModel.PageState.Progress -> PhotoEditDoneTask(this).run()
                PhotoEditViewModel.PageState.Done, PhotoEditViewModel.PageState.Finish -> finish()
                else -> {}
            }
        }

        cropViewModel.cropRect.observe(this) {
        }
    }

    /** The brush layer takes touches (and shows) while its panel is open; the tools show otherwise. */
    fun setBrushEnabled(enabled: Boolean) {
        // INVISIBLE rather than GONE keeps the layer's space over the photo while it is hidden.
        binding.brushView.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        binding.brushView.isEnabled = enabled
        setControlsVisible(enabled)
    }

    /** The brush drawing goes onto the photo, which is returned. */
    fun coverBrushBitmap(brushBitmap: Bitmap): Bitmap? {
        // postBitmap sets the value synchronously only on the main thread; from another thread the
        // value is posted later, and the next line may still return the uncovered photo.
        CoverBrushBitmapAction(this, brushBitmap).run()
        return viewModel.brushBitmap.value
    }

    /** Saves the photo as a JPEG among the app's pictures. */
    suspend fun saveEditedBitmap(bitmap: Bitmap) = SaveBitmapAction(this, this, bitmap).run()

    /** The crop window covers the photo view, over the whole photo at first. */
    private fun showCropWindow() {
        val view = binding.photoView
        // Skipped before photoView is laid out, when its bounds would be zero, and while the
        // window already shows, so repeated layout passes don't reset the user's crop.
        if (view.width == 0 || binding.cropView.visibility == View.VISIBLE) return
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        // The bound points are the view's four corners, clockwise from the top left, in view
        // pixels.
        binding.cropView.setBoundPoints(floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h), view.width, view.height)
        binding.cropView.updateCropRect(null)
        binding.cropView.visibility = View.VISIBLE
    }

    fun rotateImage(@NotNull v: View) {
        // Posting waits for the view's queued work; the rotation itself runs off the main thread
        // because Glide's get() blocks.
        binding.photoView.post {
            lifecycleScope.launch(Dispatchers.Default) {
                // With no photo loaded there is nothing to rotate.
                val bitmap = viewModel.brushBitmap.value ?: return@launch
                val bitmapNew = Glide.with(this@PhotoEditActivity)
                    .asBitmap()
                    .load(bitmap)
                    .apply(ImageOptions.cacheStrategyOf(l_2.NONE))
                    .transform(y_2())
                    .submit()
                    .get()
                postBitmap(this@PhotoEditActivity, bitmapNew)
            }
        }
    }

    fun showBrushPanel(@NotNull v: View) {
        // The panel, its bindings, observers and listeners are built only on the first open; later
        // opens reuse them.
        if (brushPanel == null) {
            brushPanel = DataBindingUtil.inflate(
                LayoutInflater.from(this@PhotoEditActivity),
                Layouts.brush_fragmet, binding.panelContainer, false, null
            )
            brushViewModel.panel = brushPanel!!
            brushPanel!!.setViewModel(brushViewModel)
            brushPanel!!.lifecycleOwner = this
            // The brush starts in Curve mode before load(); after that, each brushResult with
            // content sets brushView's mode.
            brushViewModel.type = BrushEditType.Curve
            brushViewModel.load()
            brushViewModel.brushResult.observe(this) {
                it?.getContent()?.let { type -> binding.brushView.brushMode = type.mode }
            }
            brushPanel?.run {
                root.setBackgroundColor(Color.parseColor("#101010"))
                colorList.setHasFixedSize(true)
                colorList.layoutManager = LinearLayoutManager(
                    this@PhotoEditActivity,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // The color list starts on the brush view's current color, and a tap sets that
                // color on the brush view.
                val adapter = ColorAdapter(
                    this@PhotoEditActivity,
                    binding.brushView.colorStr,
                    resources.getDimension(Dimens.dp_24)
                )
                adapter.onColorClick = {
                    binding.brushView.colorStr = it
                }
                colorList.adapter = adapter
                // The bar shows paintSize as a percent of MAX_PAINT_SIZE, and onProgressChanged
                // maps it back: a paintSize of half the maximum shows 50, and 50 sets half the
                // maximum.
                sizeSeekBar.progress =
                    MathUtils.round(binding.brushView.paintSize / BrushColorView.MAX_PAINT_SIZE * 1F * 100)
                sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        binding.brushView.paintSize = progress / 100f * BrushColorView.MAX_PAINT_SIZE
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }
                })

                cancelButton.setOnClickListener {
                    PhotoEditClearClickListener(this@PhotoEditActivity, PhotoEditClearClickListener.TYPE_CANCEL).onClick(it)
                }

                confirmButton.setOnClickListener {
                    PhotoEditClickListener(this@PhotoEditActivity, PhotoEditClickListener.TYPE_DONE).onClick(it)
                }
            }
        }
        // Only one panel sits in the container at a time, so opening this one detaches the other.
        binding.panelContainer.removeAllViews()
        // After each layout the brush layer is on only while this panel's root still has a parent,
        // so it switches off if the panel is taken out of the container.
        setPanelLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            setBrushEnabled(brushPanel?.root?.parent != null)
        })
        // The root is added after the listener is set, so the layout pass this addition triggers
        // runs the check.
        binding.panelContainer.addView(brushPanel!!.root)
        setBrushEnabled(true)
        setControlsVisible(true)
    }

    fun showCropPanel(@NotNull v: View) {
        // Built once like the brush panel; the ratio is set to ORIGINAL only on this first open,
        // so later opens don't reset it.
        if (cropPanel == null) {
            cropPanel = DataBindingUtil.inflate(
                LayoutInflater.from(this),
                Layouts.crop_fragment, binding.panelContainer, false, null
            )
            cropViewModel.panel = cropPanel!!
            cropPanel?.run {
                setViewModel(cropViewModel)
                lifecycleOwner = this@PhotoEditActivity
                root.setBackgroundColor(Color.parseColor("#101010"))
                titleBar.visibility = View.INVISIBLE
                cropToolbar.visibility = View.VISIBLE
            }
            cropPanel?.cancelButton?.setOnClickListener {
                PhotoEditClickListener(this, PhotoEditClickListener.TYPE_CANCEL).onClick(it)
            }
            cropPanel?.confirmButton?.setOnClickListener {
                // The crop rectangle is read as fractions of the view and the cut photo is
                // published before the cancel-type listener runs.
                CropBitmapAction(this, binding.cropView.getRelativeCropRectF()).run()
                PhotoEditClickListener(this, PhotoEditClickListener.TYPE_CANCEL).onClick(it)
            }

            cropViewModel.setRatio(RatioType.ORIGINAL)
        }
        binding.panelContainer.removeAllViews()
        setPanelLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            // Each layout while this panel is attached tries to show the crop window; the guards
            // in showCropWindow make repeats do nothing.
            if (cropPanel?.root?.parent != null) showCropWindow()
        })
        binding.panelContainer.addView(cropPanel!!.root)
        // Called at once as well: if photoView isn't laid out yet it returns, and the layout
        // listener tries again.
        showCropWindow()
        setControlsVisible(true)
    }

}
