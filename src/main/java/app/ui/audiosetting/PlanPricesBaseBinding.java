/*
 * Holds the monthly and yearly containers and two labels of the plan-prices layout as final public
 * fields. A concrete subclass locates the views and hands them to the constructor. The constructor
 * passes a local field count of 0 to ViewDataBinding, so no observable objects are tracked.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PlanPricesBaseBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout monthlyContainer;

  @NonNull
  public final LinearLayout yearlyContainer;

  @NonNull
  public final TextView freeTrialLabel;

  @NonNull
  public final TextView priceLabel;

  public PlanPricesBaseBinding(Object _bindingComponent, View _root,
      LinearLayout monthlyContainer, LinearLayout yearlyContainer, TextView freeTrialLabel,
      TextView priceLabel) {
    super(_root, 0, _bindingComponent);
    this.monthlyContainer = monthlyContainer;
    this.yearlyContainer = yearlyContainer;
    this.freeTrialLabel = freeTrialLabel;
    this.priceLabel = priceLabel;
  }
}
