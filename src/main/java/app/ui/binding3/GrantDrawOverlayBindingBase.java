/*
 * Keeps the draw-over-apps screen's views as final fields that the concrete binding passes in. It
 * also holds a nullable view model field for the subclass's setViewModel to fill.
 */
package app.ui.binding3;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.synerix.android.lib.recorder.ui.grant.GrantDrawOverlayViewModel;

/**
 * Base of GrantDrawOverlayBinding: the draw-over-apps request with its allow and cancel buttons,
 * a check box and the three guide pictures that inflate from stubs.
 */
public abstract class GrantDrawOverlayBindingBase extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBox;
  @NonNull
  public final FrameLayout flOverlay;
  @NonNull
  public final TextView allowButton;
  @NonNull
  public final TextView cancelButton;
  /**
   * ViewStubProxy wraps a ViewStub. A guide picture's views and binding exist only after its stub
   * inflates, so getRoot and getBinding return null until then.
   */
  @NonNull
  public final ViewStubProxy commonOverlayStub;
  @NonNull
  public final ViewStubProxy grantListOverlayStub;
  @NonNull
  public final ViewStubProxy grantXmOverlayStub;
  @Nullable
  public GrantDrawOverlayViewModel viewModel;

  public GrantDrawOverlayBindingBase(Object component, View root, AppCompatCheckBox checkBox,
      FrameLayout flOverlay, TextView allowButton, TextView cancelButton,
      ViewStubProxy commonOverlayStub, ViewStubProxy grantListOverlayStub,
      ViewStubProxy grantXmOverlayStub) {
    // This binding has no observable fields, so the base watches nothing here. The views change
    // only when the subclass or a caller writes to them.
    super(root, 0, component);
    this.checkBox = checkBox;
    this.flOverlay = flOverlay;
    this.allowButton = allowButton;
    this.cancelButton = cancelButton;
    this.commonOverlayStub = commonOverlayStub;
    this.grantListOverlayStub = grantListOverlayStub;
    this.grantXmOverlayStub = grantXmOverlayStub;
  }

  public abstract void setViewModel(@Nullable GrantDrawOverlayViewModel viewModel);
}
