/*
 * Hosts the subtitle style board: an edit text for the subtitle's text, plus color, opacity,
 * typeface and alignment panels that change the subtitle object in place. Once the view is
 * inflated, onViewCreated wires the click listeners and lists, and the first global layout pass
 * fills the text field, attaches the text watcher and event observer, and opens the keyboard. Each
 * change reaches the editor through editorViewModel.dispatch, together with previewViewModel's
 * player state. Cancel copies the fields of originalSubtitle back onto subtitle, while save
 * records the subtitle in the shared savedSubtitles list. Both then hand control back to the
 * subtitle fragment through the activity's OnEditOperateListener.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import app.databinding.SubtitleEditBinding as EditorViewModel
import viewmodel.EditViewModel
import viewmodel.PlaybackViewModel
import operation.SubtitleAddOperation
import operation.SubtitleOperation
import analytics.Analytics
import app.subtitle.decoration.TextDecorationBean as Subtitle
import observer.SubtitleObserver
import adapter.SubtitleStyleAdapter
import titlecolor.TitleColorEvent
import titlealign.TitleAlignEvent
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.synerix.android.lib.feedback.SpaceItemDecoration
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import com.synerix.android.lib.media.fulleditor.subtitle.SubtitleStyleViewClickListener as StyleClickListener
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.listener.OnEditOperateListener
import com.synerix.android.lib.media.fulleditor.subtitle.model.DecorationGravity
import com.synerix.android.lib.media.fulleditor.subtitle.model.SubtitleViewModel
import com.synerix.android.lib.media.fulleditor.subtitle.model.TypefaceItem
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Listens for global layout on the edit text, so the text, watcher, observer and keyboard setup
 * wait until the field has been laid out once.
 */
class SubtitleStyleFragment : Fragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so every later use goes through a null
     * check and does nothing once the view is gone.
     */
    private var binding: EditorViewModel? = null
    /**
     * Activity-scoped, so isStyleOpened, typefaces and savedSubtitles are shared with the other
     * fragments of the same activity.
     */
    private val sharedModel: SubtitleViewModel by activityViewModels()
    val editorViewModel: EditViewModel by activityViewModels()
    val previewViewModel: PlaybackViewModel by activityViewModels()
    /**
     * Formats a fraction as a percentage in the device locale, so 0.46 is shown as 46 percent with
     * the locale's own sign and spacing.
     */
    private val percentFormat = NumberFormat.getPercentInstance(Locale.getDefault())

    /**
     * The subtitle being edited; every handler mutates this object directly rather than a copy.
     */
    var subtitle: Subtitle? = null
    /**
     * The values to restore on cancel, and the baseline that save compares against to decide which
     * analytics events to log.
     */
    var originalSubtitle: Subtitle? = null

    /**
     * Both are kept as fields so that the same instances can be removed again in onDestroyView and
     * in the cancel and save handlers.
     */
    private val textWatcher = SubtitleTextWatcher(this)
    private val observer = SubtitleObserver(this, 7)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The inflated binding is stored and returned without being attached to the container,
        // since the fragment manager attaches the root view itself.
        val binding = DataBindingUtil.inflate<EditorViewModel>(
            inflater,
            R.layout.fragment_subtitle_style,
            container,
            false,
            null)
        this.binding = binding
        // Lets data-bound expressions in the layout follow this fragment's lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the observer and watcher before the binding is dropped, so no callback runs
        // against a destroyed view.
        editorViewModel.subtitleEvent.removeObserver(observer)
        binding?.subtitleEditText?.apply {
            removeTextChangedListener(textWatcher)
        }
        binding = null
        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Returns early if the view has already been destroyed before the layout pass arrives.
        val binding = this.binding ?: return
        // Tied to viewLifecycleOwner, so the observation also ends by itself when the view is
        // destroyed.
        editorViewModel.subtitleEvent.observe(viewLifecycleOwner, observer)
        // Removes itself at once, so the setup below runs only on the first layout pass, not on
        // every relayout or keyboard resize.
        binding.subtitleEditText.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val text = subtitle?.text
        // Blank or null text clears the field; otherwise the text is filled in and the cursor is
        // placed after its last character, at index text.length.
        if (text.isNullOrBlank()) {
            binding.subtitleEditText.setText("")
        } else {
            binding.subtitleEditText.setText(text)
            binding.subtitleEditText.setSelection(text.length)
        }
        // Added only after the initial setText, so filling the field with the existing text is not
        // reported to the watcher as an edit.
        binding.subtitleEditText.addTextChangedListener(textWatcher)
        showKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the binding check, so the flag is raised even if the view is already gone.
        sharedModel.isStyleOpened = true
        val binding = this.binding ?: return
        binding.subtitleEditText.viewTreeObserver.addOnGlobalLayoutListener(this)
        // Every button gets its own listener instance, and the number passed in is the only thing
        // that tells the instances apart.
        binding.cancelImageView.setOnClickListener(StyleClickListener(this, 0))
        binding.saveImageView.setOnClickListener(StyleClickListener(this, 1))
        binding.keyboardImageView.setOnClickListener(StyleClickListener(this, 2))
        binding.colorImageView.setOnClickListener(StyleClickListener(this, 3))
        binding.typefaceImageView.setOnClickListener(StyleClickListener(this, 4))
        binding.alignImageView.setOnClickListener(StyleClickListener(this, 5))
        binding.subtitleEditText.setOnClickListener(StyleClickListener(this, 6))

        binding.alignLeftImageView.setOnClickListener(StyleClickListener(this, 7))
        binding.alignCenterImageView.setOnClickListener(StyleClickListener(this, 8))
        binding.alignRightImageView.setOnClickListener(StyleClickListener(this, 9))

        binding.colorList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            adapter = SubtitleStyleAdapter(this@SubtitleStyleFragment)
        }

        // Opacity is stored as a fraction and the seek bar works in whole percent. For example,
        // 0.456 times 100 gives 45.6, which rounds to 46; that sets the progress to 46 and the
        // label to the format of 0.46. A null subtitle or opacity gives 0.
        val opacity = subtitle?.opacity?.times(100)?.roundToInt() ?: 0
        binding.seekBar.progress = opacity
        val percent = opacity.toFloat() / 100
        binding.percentText.text = percentFormat.format(percent)
        binding.seekBar.setOnSeekBarChangeListener(OpacitySeekBarListener(binding, this))

        // With no typefaces the typeface tab is hidden and its list is never set up.
        if (sharedModel.typefaces.isEmpty()) {
            binding.typefaceImageView.visibility = View.GONE
        } else {
            binding.typefaceImageView.visibility = View.VISIBLE
            binding.typefaceList.apply {
                setHasFixedSize(true)
                addItemDecoration(
                    SpaceItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.typeface_grid_horizontal_space),
                        resources.getDimensionPixelSize(R.dimen.typeface_grid_vertical_space),
                        1))
                layoutManager = GridLayoutManager(requireActivity(), 1)
                // The list starts with an entry of null and true, followed by one entry marked
                // false for each typeface, so three typefaces give four items.
                val items = mutableListOf<TypefaceItem>()
                items.add(TypefaceItem(null, true))
                sharedModel.typefaces.forEach {
                    items.add(TypefaceItem(it, false))
                }
                adapter = SubtitleStyleAdapter(this@SubtitleStyleFragment, items)
            }
        }
    }

    // The board's models, and its clicks, under the names that its color, font and style listeners use.
    fun viewModel() = editorViewModel
    fun stickerModel() = previewViewModel
    fun onStyleClick(v: View) = handleClick(v)

    /**
     * Switches on the clicked view's id. Cancel and save close the board, the four tab buttons
     * switch panels, and the three alignment buttons change the gravity.
     */
    fun handleClick(v: View) {
        when (v.id) {
            R.id.cancelImageView -> {
                // Stops observing subtitle events before the fields are rolled back, so the
                // restoring dispatches are not observed here.
                editorViewModel.subtitleEvent.removeObserver(observer)
                subtitle?.also {
                    // Restore the values the subtitle had before editing
                    it.state.isEdited = true
                    // Assumes originalSubtitle is set whenever subtitle is, and copies all five
                    // edited fields back from it.
                    it.gravity = originalSubtitle!!.gravity
                    it.color = originalSubtitle!!.color
                    it.opacity = originalSubtitle!!.opacity
                    it.typeface = originalSubtitle!!.typeface
                    it.text = originalSubtitle!!.text

                    // A subtitle already in savedSubtitles gets a single operation dispatched with
                    // 1. An unsaved one gets an add operation first, then an operation with 2.
                    if (sharedModel.savedSubtitles.contains(it)) {
                        editorViewModel.dispatch(
                            SubtitleOperation(
                                previewViewModel.playerState,
                                it,
                                1
                            ))
                    } else {
                        editorViewModel.dispatch(SubtitleAddOperation(previewViewModel.playerState,
                            it))
                        editorViewModel.dispatch(
                            SubtitleOperation(
                                previewViewModel.playerState,
                                it,
                                2
                            ))
                    }
                }
                hideKeyboard()
                (activity as? OnEditOperateListener)
                    ?.onFragmentSwap(EditFragmentId.SUB_TITLE, null)
            }

            R.id.saveImageView -> {
                editorViewModel.subtitleEvent.removeObserver(observer)
                subtitle?.also {
                    // Blank or null text is not saved: it gets the same add followed by the 2
                    // operation that cancel sends for an unsaved subtitle, and it never enters
                    // savedSubtitles.
                    if (it.text.isNullOrBlank()) {
                        // 去除无法用的字幕
                        editorViewModel.dispatch(SubtitleAddOperation(previewViewModel.playerState,
                            it))
                        editorViewModel.dispatch(
                            SubtitleOperation(
                                previewViewModel.playerState,
                                it,
                                2
                            ))
                    } else {
                        it.state.isEdited = true
                        val savedSubtitles = sharedModel.savedSubtitles
                        // The contains check keeps a subtitle from being added to savedSubtitles
                        // twice when it is saved again.
                        if (savedSubtitles.contains(it).not()) {
                            savedSubtitles.add(it)
                        }
                        editorViewModel.dispatch(
                            SubtitleOperation(
                                previewViewModel.playerState,
                                it,
                                1
                            ))

                        // Each attribute that differs from originalSubtitle logs its own event, so
                        // a save that changes both the text and the alignment logs two. A null
                        // originalSubtitle makes every comparison against null.
                        if (it.text != originalSubtitle?.text) {
                            Analytics.logEvent("r_6_7_1video_editpage_title_enter")
                        }
                        // A color change and an opacity change both log the same single event.
                        if (it.color != originalSubtitle?.color || it.opacity != originalSubtitle?.opacity)
                            Analytics.logEventWith("r_6_7_1video_editpage_title_color",
                                TitleColorEvent(13,
                                    it,
                                    this@SubtitleStyleFragment))
                        if (it.gravity != originalSubtitle?.gravity)
                            Analytics.logEventWith("r_6_7_1video_editpage_title_align",
                                TitleAlignEvent(it, 20))
                        if (it.typeface != originalSubtitle?.typeface)
                            Analytics.logEvent("r_6_7_1video_editpage_title_style")
                    }
                }
                hideKeyboard()
                (activity as? OnEditOperateListener)
                    ?.onFragmentSwap(EditFragmentId.SUB_TITLE, null)
            }
            // Tapping the edit text or the keyboard tab both bring back keyboard mode.
            R.id.keyboardImageView, R.id.subtitleEditText -> {
                showKeyboard()
            }
            R.id.colorImageView -> {
                // The four tab buttons keep exactly one selected, and the three panels show only
                // the one that matches it; the keyboard is closed so the panel is not covered.
                binding?.also {
                    it.keyboardImageView.isSelected = false
                    it.colorImageView.isSelected = true
                    it.typefaceImageView.isSelected = false
                    it.alignImageView.isSelected = false

                    it.alignContainer.visibility = View.GONE
                    it.colorContainer.visibility = View.VISIBLE
                    it.typefaceList.visibility = View.GONE
                }
                hideKeyboard()
            }
            R.id.typefaceImageView -> {
                binding?.also {
                    it.keyboardImageView.isSelected = false
                    it.colorImageView.isSelected = false
                    it.typefaceImageView.isSelected = true
                    it.alignImageView.isSelected = false

                    it.alignContainer.visibility = View.GONE
                    it.colorContainer.visibility = View.GONE
                    it.typefaceList.visibility = View.VISIBLE
                }
                hideKeyboard()
            }
            R.id.alignImageView -> {
                // The keyboard is hidden first, then the align panel is shown and its buttons are
                // synced to the current gravity.
                hideKeyboard()
                binding?.also {
                    it.keyboardImageView.isSelected = false
                    it.colorImageView.isSelected = false
                    it.typefaceImageView.isSelected = false
                    it.alignImageView.isSelected = true

                    it.alignContainer.visibility = View.VISIBLE
                    it.colorContainer.visibility = View.GONE
                    it.typefaceList.visibility = View.GONE

                    updateGravityViews()
                }
            }
            R.id.alignLeftImageView -> {
                // Each alignment button sets the gravity, dispatches an operation without the
                // extra number, and then refreshes the buttons so only the chosen one is selected.
                // Nothing happens when there is no subtitle.
                subtitle?.also {
                    it.gravity = DecorationGravity.START
                    editorViewModel.dispatch(
                        SubtitleOperation(
                            previewViewModel.playerState,
                            it))

                    updateGravityViews()
                }
            }
            R.id.alignCenterImageView -> {
                subtitle?.also {
                    it.gravity = DecorationGravity.CENTER
                    editorViewModel.dispatch(
                        SubtitleOperation(
                            previewViewModel.playerState,
                            it
                        ))

                    updateGravityViews()
                }
            }
            R.id.alignRightImageView -> {
                subtitle?.also {
                    it.gravity = DecorationGravity.END
                    editorViewModel.dispatch(
                        SubtitleOperation(
                            previewViewModel.playerState,
                            it))

                    updateGravityViews()
                }
            }
        }
    }

    /**
     * Keyboard mode deselects every tab except the keyboard tab and hides all three panels, so
     * only the edit text and the soft keyboard remain.
     */
    private fun showKeyboard() {
        binding?.also {
            it.keyboardImageView.isSelected = true
            it.colorImageView.isSelected = false
            it.typefaceImageView.isSelected = false
            it.alignImageView.isSelected = false

            it.alignContainer.visibility = View.GONE
            it.colorContainer.visibility = View.GONE
            it.typefaceList.visibility = View.GONE

            it.subtitleEditText.apply {
                // Focus must be on the edit text before showSoftInput, since the input method
                // attaches to the focused view.
                requestFocus()
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
            }
        }
    }

    private fun hideKeyboard() {
        binding?.also {
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the edit text's window token, so hiding works whichever view has focus; the
            // flags are 0.
            imm.hideSoftInputFromWindow(it.subtitleEditText.windowToken, 0)
        }
    }

    /**
     * Mirrors the subtitle's gravity onto the three alignment buttons, leaving exactly one of them
     * selected. It does nothing when the subtitle or binding is null.
     */
    private fun updateGravityViews() {
        subtitle?.also {
            when (it.gravity) {
                DecorationGravity.START -> {
                    binding?.also { view ->
                        view.alignLeftImageView.isSelected = true
                        view.alignCenterImageView.isSelected = false
                        view.alignRightImageView.isSelected = false
                    }
                }
                DecorationGravity.CENTER -> {
                    binding?.also { view ->
                        view.alignLeftImageView.isSelected = false
                        view.alignCenterImageView.isSelected = true
                        view.alignRightImageView.isSelected = false
                    }
                }
                DecorationGravity.END -> {
                    binding?.also { view ->
                        view.alignLeftImageView.isSelected = false
                        view.alignCenterImageView.isSelected = false
                        view.alignRightImageView.isSelected = true
                    }
                }
            }
        }
    }
}
