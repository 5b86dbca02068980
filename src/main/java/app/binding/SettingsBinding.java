/*
 * Holds a button and the binding of an included header layout. It also has a BugReportViewModel
 * field, which the abstract setter leaves to a subclass to store.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.settings.BugReportViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
  public BugReportViewModel settingsModel;

  @NonNull
  public final android.widget.Button actionButton;

  /**
   * Binding of an included layout, so the header's views are reached through this object.
   */
  @NonNull
  public final RootLayoutBinding headerBinding;

  public SettingsBinding(Object _bindingComponent, View _root, Button actionButton,
      RootLayoutBinding headerBinding) {
    super(_root, 2, _bindingComponent);
    this.actionButton = actionButton;
    this.headerBinding = headerBinding;
  }

  public abstract void setSettingsModel(@Nullable BugReportViewModel settingsModel);
}
