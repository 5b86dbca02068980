/*
 * Keeps direct references to the views of an editing panel: a toolbar with back and done texts,
 * start and end time texts, play and pause images, a row of tab texts, two lists, and a value seek
 * bar with reset and confirm texts. A concrete subclass supplies the views through the constructor
 * and implements the two abstract setters, which take a main model and a per-panel model.
 * getMediaList and getTransitionList hand out the two lists under other names, so callers using
 * either name reach the same view objects.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.preview.DiscreteSeekBar;
import com.synerix.android.lib.media.fulleditor.preview.model.EditFragmentModel;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;

/**
 * Abstract, so instances come only from a subclass that implements setMainModel and
 * setFragmentModel; the view fields are final and fixed at construction.
 */
public abstract class EditFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView backText;

  @NonNull
  public final TextView doneText;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final ImageView pauseImage;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final TextView volumeText;

  @NonNull
  public final TextView fadeText;

  @NonNull
  public final TextView cutText;

  @NonNull
  public final TextView trimText;

  @NonNull
  public final RecyclerView effectsRecyclerView;

  @NonNull
  public final RecyclerView colorsRecyclerView;

  @NonNull
  public final TextView speedValueText;

  @NonNull
  public final TextView resetText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final DiscreteSeekBar seekBar;

  /**
   * Public and not final, so it holds null until something assigns it; nothing in this class
   * writes it or mFragmentModel.
   */
  public EditMainModel mMainModel;

  public EditFragmentModel mFragmentModel;

  /**
   * Stores each argument unchanged in the field of the same name. Many parameters share a type,
   * such as the thirteen TextViews, so only their position decides which view lands in which
   * field.
   */
  public EditFragmentBinding(Object _bindingComponent, View _root, FrameLayout frameLayout,
      TextView backText, TextView doneText, ConstraintLayout toolbar, TextView startText,
      TextView endText, ImageView playImage, ImageView pauseImage, TextView speedText,
      LinearLayout tabLayout, TextView volumeText, TextView fadeText, TextView cutText,
      TextView trimText, RecyclerView effectsRecyclerView, RecyclerView colorsRecyclerView,
      TextView speedValueText, TextView resetText, TextView confirmText, TextView valueText,
      DiscreteSeekBar seekBar) {
    super(_root, 9, _bindingComponent);
    this.frameLayout = frameLayout;
    this.backText = backText;
    this.doneText = doneText;
    this.toolbar = toolbar;
    this.startText = startText;
    this.endText = endText;
    this.playImage = playImage;
    this.pauseImage = pauseImage;
    this.speedText = speedText;
    this.tabLayout = tabLayout;
    this.volumeText = volumeText;
    this.fadeText = fadeText;
    this.cutText = cutText;
    this.trimText = trimText;
    this.effectsRecyclerView = effectsRecyclerView;
    this.colorsRecyclerView = colorsRecyclerView;
    this.speedValueText = speedValueText;
    this.resetText = resetText;
    this.confirmText = confirmText;
    this.valueText = valueText;
    this.seekBar = seekBar;
  }

  /** The clips of the edit (rvConcatVideo), under the name that the edit board reads it by. */
  public RecyclerView getMediaList() {
    return effectsRecyclerView;
  }

  /** The transitions (rvTransition). */
  public RecyclerView getTransitionList() {
    return colorsRecyclerView;
  }

  /**
   * Both setters accept null, per their annotations, so an implementation has to cope with a
   * missing model.
   */
  public abstract void setMainModel(@Nullable EditMainModel mainModel);

  public abstract void setFragmentModel(@Nullable EditFragmentModel fragmentModel);
}
