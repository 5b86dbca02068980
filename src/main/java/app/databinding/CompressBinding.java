package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.compress.CompressViewModel;

/**
 * Base for the compress screen. It holds title, size, progress, status and quality texts, a seek
 * bar and a preview, plus one CompressViewModel.
 */
public abstract class CompressBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView originalSizeText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView qualityText;

  @NonNull
  public final TextView bitrateText;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final ImageView previewImage;

  public CompressViewModel mViewModel;

  public CompressBinding(Object _bindingComponent, View _root,
      TextView titleText, TextView sizeText, TextView originalSizeText, TextView resultText,
      FrameLayout progressContainer, TextView percentText, TextView timeText, TextView statusText,
      TextView hintText, TextView qualityText, TextView bitrateText, SeekBar progressBar,
      ImageView previewImage) {
    // The 9 must cover every local field id that the subclass registers, which means ids 0 to 8.
    super(_root, 9, _bindingComponent);
    this.titleText = titleText;
    this.sizeText = sizeText;
    this.originalSizeText = originalSizeText;
    this.resultText = resultText;
    this.progressContainer = progressContainer;
    this.percentText = percentText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.hintText = hintText;
    this.qualityText = qualityText;
    this.bitrateText = bitrateText;
    this.progressBar = progressBar;
    this.previewImage = previewImage;
  }

  /**
   * The model may be null.
   */
  public abstract void setViewModel(@Nullable CompressViewModel viewModel);
}
