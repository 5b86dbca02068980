/*
 * Holds an MP3 list item's views (checkbox, icon, cover, badge, and text views for title, artist
 * and duration), along with the item wrapper and tab view model that a concrete binding uses.
 * Subclasses supply the views.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.main.mp3.MediaMp3Wrapper;
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabViewModel;

public abstract class Mp3ItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final TextView durationText;

  /**
   * mMp3Wrapper and mViewModel start null and are never written in this class, and no setter for
   * them appears here.
   */
  public MediaMp3Wrapper mMp3Wrapper;

  public Mp3TabViewModel mViewModel;

  public Mp3ItemBinding(Object _bindingComponent, View _root, CheckBox checkBox, ImageView icon,
      ImageView cover, ImageView badge, TextView titleText, TextView artistText,
      TextView durationText) {
    super(_root, 2, _bindingComponent);
    this.checkBox = checkBox;
    this.icon = icon;
    this.cover = cover;
    this.badge = badge;
    this.titleText = titleText;
    this.artistText = artistText;
    this.durationText = durationText;
  }

  public static final int includeIndex = 0;
}
