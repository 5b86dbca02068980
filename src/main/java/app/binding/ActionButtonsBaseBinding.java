/*
 * Abstract data binding base for a button area. It holds a try button, a ConstraintLayout
 * container, a divider view and two nested TextPairBinding items. A subclass builds it by passing
 * the already mapped views into the constructor, which stores them in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.main.MainViewModel;

public abstract class ActionButtonsBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button btTry;
  @NonNull
  public final ConstraintLayout clButtons;
  @NonNull
  public final View viewDivider;
  @NonNull
  public final TextPairBinding itemFirst;
  @NonNull
  public final TextPairBinding itemSecond;
  /**
   * The constructor does not set this field, so it stays null until a subclass or caller assigns
   * it.
   */
  @Nullable
  public MainViewModel viewModel;

  public ActionButtonsBaseBinding(Object aObj, View aView, Button btTry,
      ConstraintLayout clButtons, View viewDivider, TextPairBinding itemFirst,
      TextPairBinding itemSecond) {
    super(aView, 2, aObj);
    this.btTry = btTry;
    this.clButtons = clButtons;
    this.viewDivider = viewDivider;
    this.itemFirst = itemFirst;
    this.itemSecond = itemSecond;
  }
}
