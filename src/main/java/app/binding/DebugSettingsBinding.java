/*
 * Holds final references to the switches, spinners and layouts of a debug settings screen, plus a
 * DebugModel field. Subclasses supply the views positionally through the constructor and implement
 * setModel. The constructor takes seventeen views, several of the same type in a row, so passing
 * them in a different order would still compile and wire the wrong view to a field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.debug.DebugModel;

public abstract class DebugSettingsBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat autoStartSwitch;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final SwitchCompat soundSwitch;

  @NonNull
  public final SwitchCompat vibrateSwitch;

  @NonNull
  public final SwitchCompat hideSwitch;

  @NonNull
  public final LinearLayout logLayout;

  @NonNull
  public final LinearLayout levelLayout;

  @NonNull
  public final LinearLayout sizeLayout;

  @NonNull
  public final SwitchCompat verboseSwitch;

  @NonNull
  public final SwitchCompat fileSwitch;

  @NonNull
  public final AppCompatSpinner modeSpinner;

  @NonNull
  public final SwitchCompat tagSwitch;

  @NonNull
  public final SwitchCompat crashSwitch;

  @NonNull
  public final SwitchCompat networkSwitch;

  @NonNull
  public final SwitchCompat memorySwitch;

  @NonNull
  public final LinearLayout toolsLayout;

  @NonNull
  public final SwitchCompat debugSwitch;

  /**
   * Backing field for the model; setModel is abstract, so how the model is stored and bound is
   * left to the subclass.
   */
  public DebugModel mModel;

  /**
   * Parameters are eleven SwitchCompat, two AppCompatSpinner and four LinearLayout views, mixed in
   * the order listed here.
   */
  public DebugSettingsBinding(Object _bindingComponent, View _root, SwitchCompat autoStartBtn,
      AppCompatSpinner autoStartSpinner, SwitchCompat soundSwitch, SwitchCompat vibrateSwitch,
      SwitchCompat hideSwitch, LinearLayout logLayout, LinearLayout levelLayout,
      LinearLayout sizeLayout, SwitchCompat verboseSwitch, SwitchCompat fileSwitch,
      AppCompatSpinner levelSpinner, SwitchCompat tagSwitch, SwitchCompat crashSwitch,
      SwitchCompat networkSwitch, SwitchCompat memorySwitch, LinearLayout toolsLayout,
      SwitchCompat mainSwitch) {
    super(_root, 0, _bindingComponent);
    // Several parameters are renamed on assignment: autoStartBtn fills autoStartSwitch,
    // autoStartSpinner fills spinner, levelSpinner fills modeSpinner and mainSwitch fills
    // debugSwitch.
    this.autoStartSwitch = autoStartBtn;
    this.spinner = autoStartSpinner;
    this.soundSwitch = soundSwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.hideSwitch = hideSwitch;
    this.logLayout = logLayout;
    this.levelLayout = levelLayout;
    this.sizeLayout = sizeLayout;
    this.verboseSwitch = verboseSwitch;
    this.fileSwitch = fileSwitch;
    this.modeSpinner = levelSpinner;
    this.tagSwitch = tagSwitch;
    this.crashSwitch = crashSwitch;
    this.networkSwitch = networkSwitch;
    this.memorySwitch = memorySwitch;
    this.toolsLayout = toolsLayout;
    this.debugSwitch = mainSwitch;
  }

  /**
   * Declared to accept null, so implementations must handle a cleared model.
   */
  public abstract void setModel(@Nullable DebugModel model);
}
