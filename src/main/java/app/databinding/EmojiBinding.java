/*
 * Holds the emoji picker layout's cancel and save buttons and its emoji list as final fields, with
 * no variables; the subclass fills them from the inflated view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EmojiBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView saveButton;

  @NonNull
  public final RecyclerView emojiList;

  public EmojiBinding(Object _bindingComponent, View _root,
      ImageView cancelButton, ImageView saveButton, RecyclerView emojiList) {
    super(_root, 0, _bindingComponent);
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.emojiList = emojiList;
  }
}
