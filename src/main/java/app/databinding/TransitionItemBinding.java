/*
 * Holds one transition list cell's divider, preview image and item frame as final fields, with no
 * variables or observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TransitionItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView transitionPreview;

  @NonNull
  public final FrameLayout transitionItem;

  /**
   * The parameters run divider, preview, frame, the reverse of the slot numbers the subclass reads
   * them from.
   */
  public TransitionItemBinding(Object _bindingComponent, View _root,
      View divider, ImageView transitionPreview, FrameLayout transitionItem) {
    super(_root, 0, _bindingComponent);
    this.divider = divider;
    this.transitionPreview = transitionPreview;
    this.transitionItem = transitionItem;
  }

  public static final int VIEW_TYPE = 0;
}
