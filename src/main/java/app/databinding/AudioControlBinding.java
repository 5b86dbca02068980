/*
 * Holds the audio control screen's views as final fields: a seek bar, a play button, left and
 * right time texts, a mute tip and a toolbar. It declares no variables, and the subclass supplies
 * the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class AudioControlBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar audioSeek;

  @NonNull
  public final ImageView musicPlayButton;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final TextView rightTime;

  @NonNull
  public final TextView muteTip;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The parameters run leftTime, muteTip, rightTime, unlike the field order, so a caller passing
   * views by position must put the mute tip before the right time.
   */
  public AudioControlBinding(Object _bindingComponent, View _root,
      SeekBar audioSeek, ImageView musicPlayButton, TextView leftTime, TextView muteTip,
      TextView rightTime, Toolbar toolbar) {
    super(_root, 0, _bindingComponent);
    this.audioSeek = audioSeek;
    this.musicPlayButton = musicPlayButton;
    this.leftTime = leftTime;
    this.muteTip = muteTip;
    this.rightTime = rightTime;
    this.toolbar = toolbar;
  }
}
