/*
 * Abstract base exposing two switches, a chronometer, four image views and two seek bars as final
 * fields, with ViewDataBinding built for zero observed fields. A subclass maps the layout, casts
 * the matching slots and passes them in here in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.recorder.base.widget.Chronometer;

public abstract class FloatingWindowBinding extends ViewDataBinding {

  @NonNull
  public final SwitchCompat floatingWindowMinimizeSw;

  @NonNull
  public final SwitchCompat hideFloatingWindowSw;

  /**
   * This Chronometer is the widget from the imported package, not android.widget.Chronometer.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView ibtFwMinimize;

  @NonNull
  public final ImageView ivCustomMode;

  @NonNull
  public final ImageView ivCustomVip;

  @NonNull
  public final ImageView ivOfficialMode;

  @NonNull
  public final AppCompatSeekBar sbSize;

  @NonNull
  public final AppCompatSeekBar sbTransparency;

  /**
   * The two seek bars come last, size before transparency, and subclasses must keep that order
   * when passing them.
   */
  public FloatingWindowBinding(Object _bindingComponent, View _root,
      SwitchCompat floatingWindowMinimizeSw, SwitchCompat hideFloatingWindowSw,
      Chronometer chronometer, ImageView ibtFwMinimize, ImageView ivCustomMode, ImageView ivCustomVip,
      ImageView ivOfficialMode, AppCompatSeekBar sbSize, AppCompatSeekBar sbTransparency) {
    super(_root, 0, _bindingComponent);
    this.floatingWindowMinimizeSw = floatingWindowMinimizeSw;
    this.hideFloatingWindowSw = hideFloatingWindowSw;
    this.chronometer = chronometer;
    this.ibtFwMinimize = ibtFwMinimize;
    this.ivCustomMode = ivCustomMode;
    this.ivCustomVip = ivCustomVip;
    this.ivOfficialMode = ivOfficialMode;
    this.sbSize = sbSize;
    this.sbTransparency = sbTransparency;
  }
}
