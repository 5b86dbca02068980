/*
 * Abstract data binding base for the main screen. It holds one mapped view, space, in a final
 * field and two mutable fields, root and viewModel, which a subclass fills in through setVariable.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.main.MainViewModel;

public abstract class MainBaseBinding extends ViewDataBinding {
  /**
   * Unlike space, this field and viewModel are not set in the constructor.
   */
  @Nullable
  public View root;
  @Nullable
  public MainViewModel viewModel;
  @NonNull
  public final View space;

  public MainBaseBinding(Object aObj, View aView, View space) {
    super(aView, 0, aObj);
    this.space = space;
  }

}
