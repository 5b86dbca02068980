/*
 * Abstract base exposing a Toolbar and the AdItemBinding of an included layout.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarIncludeBinding extends ViewDataBinding {

  @NonNull
  public final AdItemBinding includedLayout;

  @NonNull
  public final Toolbar toolbar;

  public ToolbarIncludeBinding(Object _bindingComponent, View _root,
      AdItemBinding includedLayout, Toolbar toolbar) {
    // Reserves one observed-field slot, which ToolbarFamilyBindingImpl's onFieldChange treats as
    // the included binding.
    super(_root, 1, _bindingComponent);
    this.includedLayout = includedLayout;
    this.toolbar = toolbar;
  }
}
