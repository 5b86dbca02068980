/*
 * Holds the views of a media picker list: an empty-state image, a loading view and a list of
 * images, plus a MediaSelectorViewModel. The model field is written by a subclass through
 * setSelectorModel and read back by getSelectorModel; ImageSelectorBindingImpl is the subclass
 * that drives the two views' visibility from it.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSelectorViewModel;

public abstract class ImageSelectorBinding extends ViewDataBinding {
  /**
   * Fixed at 0 in the static block below; nothing in this class reads it.
   */
  public static final int STATE_IDLE;

  public MediaSelectorViewModel mSelectorModel;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final VidmaLoadingView loadingView;

  @NonNull
  public final RecyclerView imagesRecyclerView;

  static {
    STATE_IDLE = 0;
  }

  public ImageSelectorBinding(Object _bindingComponent, View _root, ImageView emptyImage,
      VidmaLoadingView loadingView, RecyclerView imagesRecyclerView) {
    super(_root, 2, _bindingComponent);
    this.emptyImage = emptyImage;
    this.loadingView = loadingView;
    this.imagesRecyclerView = imagesRecyclerView;
  }

  public abstract void setSelectorModel(@Nullable MediaSelectorViewModel selectorModel);

  // Under the names that the media picker's list (VideoSelectorFragment) reads them by.

  public MediaSelectorViewModel getSelectorModel() {
    return mSelectorModel;
  }

  public RecyclerView getRecyclerView() {
    return imagesRecyclerView;
  }
}
