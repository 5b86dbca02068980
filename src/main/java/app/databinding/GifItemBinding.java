/*
 * Holds a GIF grid item's views (a checkbox, a square thumbnail and an icon), plus the tab view
 * model and item wrapper that a concrete binding works with. Subclasses supply the views and
 * implement setGif.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.main.gif.GifTabViewModel;
import com.synerix.android.lib.media.fulleditor.main.gif.MediaGifWrapper;
import com.synerix.android.screen.recorder.ui.view.SquareImageView;

public abstract class GifItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final SquareImageView thumbnail;

  @NonNull
  public final ImageView icon;

  /**
   * mGif and mGifWrapper both start null, and this class never writes them.
   */
  public GifTabViewModel mGif;

  public MediaGifWrapper mGifWrapper;

  public GifItemBinding(Object _bindingComponent, View _root, CheckBox checkBox,
      SquareImageView thumbnail, ImageView icon) {
    super(_root, 2, _bindingComponent);
    this.checkBox = checkBox;
    this.thumbnail = thumbnail;
    this.icon = icon;
  }

  public abstract void setGif(@Nullable GifTabViewModel gif);

  public static final int includeIndex = 0;
}
