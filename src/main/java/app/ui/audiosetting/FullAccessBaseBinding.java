/*
 * Holds direct references to the six views of the full-access layout, so callers reach them
 * without lookups. A concrete subclass finds the views and passes them to the constructor, which
 * stores each one in a final field. It also passes a local observable field count of 0 to
 * ViewDataBinding, so no observable objects are tracked.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FullAccessBaseBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView subtitleLabel;

  public FullAccessBaseBinding(Object _bindingComponent, View _root,
      ImageView iconView, LinearLayout container, TextView titleLabel, TextView subtitleLabel,
      TextView priceText, TextView footerLabel) {
    super(_root, 0, _bindingComponent);
    this.iconView = iconView;
    this.container = container;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.priceText = priceText;
    this.footerLabel = footerLabel;
  }

  @NonNull
  public final TextView footerLabel;
}
