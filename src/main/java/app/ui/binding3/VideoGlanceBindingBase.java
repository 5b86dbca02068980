/*
 * Keeps the video card's views as final fields that the concrete binding passes in. setViewModel
 * is left to that subclass, which reads the nullable viewModel.
 */
package app.ui.binding3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.recorder.ui.glance.VideoGlanceViewModel;

/**
 * Base of VideoGlanceBinding: the recorded video's card with its three buttons and the tips card;
 * one observed field (the view model's current bean).
 */
public abstract class VideoGlanceBindingBase extends ViewDataBinding {
  /**
   * mboundView1, mboundView2 and mboundView4 are named only by number, and this class has no field
   * for number 3.
   */
  @NonNull
  public final ImageView mboundView1;
  @NonNull
  public final ImageView mboundView2;
  @NonNull
  public final ImageView mboundView4;
  @NonNull
  public final CardView tipCardView;
  @NonNull
  public final TextView tvTips;
  @Nullable
  public VideoGlanceViewModel viewModel;

  public VideoGlanceBindingBase(Object component, View root, ImageView mboundView1,
      ImageView mboundView2, ImageView mboundView4, CardView tipCardView, TextView tvTips) {
    // One observable slot, index 0, is the only field that the subclass can watch.
    super(root, 1, component);
    this.mboundView1 = mboundView1;
    this.mboundView2 = mboundView2;
    this.mboundView4 = mboundView4;
    this.tipCardView = tipCardView;
    this.tvTips = tvTips;
  }

  public abstract void setViewModel(@Nullable VideoGlanceViewModel viewModel);
}
