/*
 * Holds the main editing screen's views (container, toolbar, player, loading view and title) and
 * its EditMainModel, and exposes two of the views under second names. A subclass supplies the
 * views and implements setModel. setViewModel forwards to that setModel, and getViewModel returns
 * whatever is in mModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;

public abstract class EditMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Starts null; getViewModel returns it as it is.
   */
  public EditMainModel mModel;

  @NonNull
  public final ExoMediaView playerView;

  @NonNull
  public final VidmaLoadingView loadingView;

  @NonNull
  public final Toolbar toolbar;

  /** The convert screen's names: its player, and its convert button (the title view). */
  @NonNull
  public final ExoMediaView player;

  @NonNull
  public final TextView tvConvert;

  public EditMainModel getViewModel() {
    return mModel;
  }

  public void setViewModel(@Nullable EditMainModel model) {
    setModel(model);
  }

  public EditMainBinding(Object _bindingComponent, View _root, FrameLayout container,
      TextView title, ConstraintLayout rootLayout, ExoMediaView playerView,
      VidmaLoadingView loadingView, Toolbar toolbar) {
    super(_root, 1, _bindingComponent);
    this.container = container;
    this.title = title;
    this.rootLayout = rootLayout;
    this.playerView = playerView;
    // player and tvConvert are the same objects as playerView and title, so a change made through
    // either name shows on one view.
    this.player = playerView;
    this.tvConvert = title;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
  }

  public abstract void setModel(@Nullable EditMainModel model);
}
