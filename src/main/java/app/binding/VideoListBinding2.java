/*
 * Abstract data binding base for a video list. It holds a thumbnail image and a RecyclerView in
 * final fields, plus a nullable view model and a root view. setViewModel is left abstract for a
 * subclass to store the view model and bind it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.screen.recorder.ui.main.VideoViewModel;

public abstract class VideoListBinding2 extends ViewDataBinding {
  public static final int sNoId = 0;
  @NonNull
  public final ImageView ivThumbnail;
  @NonNull
  public final RecyclerView rvVideos;
  @Nullable
  public VideoViewModel viewModel;
  /**
   * This field is not set in the constructor, so it is null until assigned.
   */
  public View root;

  public VideoListBinding2(Object aObj, View aView, ImageView ivThumbnail,
      RecyclerView rvVideos) {
    super(aView, 3, aObj);
    this.ivThumbnail = ivThumbnail;
    this.rvVideos = rvVideos;
  }

  /**
   * Implementations are expected to fill in viewModel, which starts as null.
   */
  public abstract void setViewModel(@Nullable VideoViewModel aViewModel);
}
