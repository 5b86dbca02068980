/*
 * Declares the views of one media picker cell (card, label, square thumbnail, select icon,
 * duration text and type icon), plus the media item and picker model that the subclass binds into
 * them. The subclass's setters write those two references, and the getters read them back.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract;
import com.synerix.android.screen.recorder.ui.view.SquareImageView;
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSelectorViewModel;

public abstract class MediaItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardRoot;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final SquareImageView thumbnail;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView typeIcon;

  /**
   * May be null; the subclass then shows the cell as a non-video item with a null thumbnail URI.
   */
  public MediaWrapperContract mMedia;

  public MediaSelectorViewModel mSelector;

  public MediaItemBinding(Object _bindingComponent, View _root,
      CardView cardRoot, TextView labelText, SquareImageView thumbnail, ImageView selectIcon,
      TextView durationText, ImageView typeIcon) {
    // The count of 1 matches the single observed slot, in which the subclass watches the picker's
    // showLabel flag.
    super(_root, 1, _bindingComponent);
    this.cardRoot = cardRoot;
    this.labelText = labelText;
    this.thumbnail = thumbnail;
    this.selectIcon = selectIcon;
    this.durationText = durationText;
    this.typeIcon = typeIcon;
  }

  public static final int VIEW_TYPE = 0;

  // The bound item and picker model, under the names that the picker's tap reads them by.

  public MediaWrapperContract getMedia() {
    return mMedia;
  }

  public MediaSelectorViewModel getSelector() {
    return mSelector;
  }
}
