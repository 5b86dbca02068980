/*
 * Holds the views of a subtitle timeline panel: add, play, cancel and confirm buttons, a time
 * text, a video list, a vertically scrolling decoration container, and two plain views for an edit
 * zone and a reference point. mExtraView is the one mutable field, and SubtitleTimelineBinding
 * assigns it from setVariable. The class declares no model or setter, so its subclass supplies
 * only views and the data binding methods.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.VerticalTouchScrollView;

public abstract class SubtitleBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addButton;

  @NonNull
  public final ConstraintLayout decorationContainer;

  @NonNull
  public final VerticalTouchScrollView decorationScrollView;

  public View mExtraView;

  @NonNull
  public final View editZoneView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View refView;

  @NonNull
  public final RecyclerView videoRecyclerView;

  /**
   * The parameter order is the only thing that tells same-typed views apart. For example, swapping
   * playButton and cancelButton still compiles but binds the wrong view.
   */
  public SubtitleBaseBinding(Object _bindingComponent, View _root, ImageView addButton, ConstraintLayout decorationContainer,
      VerticalTouchScrollView decorationScrollView, View editZoneView, ImageView playButton, ImageView cancelButton,
      ImageView confirmButton, TextView timeText, View refView, RecyclerView videoRecyclerView) {
    super(_root, 0, _bindingComponent);
    this.addButton = addButton;
    this.decorationContainer = decorationContainer;
    this.decorationScrollView = decorationScrollView;
    this.editZoneView = editZoneView;
    this.playButton = playButton;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.timeText = timeText;
    this.refView = refView;
    this.videoRecyclerView = videoRecyclerView;
  }
}
