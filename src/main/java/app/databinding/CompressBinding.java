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
 * Base for the compress screen. It holds the title, name and detail texts, the bitrate, the pro
 * badge's frame, one label for each of the six resolutions that the seek bar picks from, the seek
 * bar and a preview, plus one CompressViewModel.
 */
public abstract class CompressBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView originalSizeText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final FrameLayout proLayout;

  @NonNull
  public final TextView status0Text;

  @NonNull
  public final TextView status5Text;

  @NonNull
  public final TextView status4Text;

  @NonNull
  public final TextView status3Text;

  @NonNull
  public final TextView status2Text;

  @NonNull
  public final TextView status1Text;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView previewImage;

  public CompressViewModel viewModel;

  public CompressBinding(Object _bindingComponent, View _root,
      TextView titleText, TextView nameText, TextView originalSizeText, TextView detailText,
      FrameLayout proLayout, TextView status0Text, TextView status5Text, TextView status4Text,
      TextView status3Text, TextView status2Text, TextView status1Text, SeekBar seekBar,
      ImageView previewImage) {
    // The 9 must cover every local field id that the subclass registers, which means ids 0 to 8.
    super(_root, 9, _bindingComponent);
    this.titleText = titleText;
    this.nameText = nameText;
    this.originalSizeText = originalSizeText;
    this.detailText = detailText;
    this.proLayout = proLayout;
    this.status0Text = status0Text;
    this.status5Text = status5Text;
    this.status4Text = status4Text;
    this.status3Text = status3Text;
    this.status2Text = status2Text;
    this.status1Text = status1Text;
    this.seekBar = seekBar;
    this.previewImage = previewImage;
  }

  /**
   * The model may be null.
   */
  public abstract void setViewModel(@Nullable CompressViewModel viewModel);
}
