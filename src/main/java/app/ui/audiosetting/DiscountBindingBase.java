/*
 * Holds the discount layout's close button and text views as final public fields, which a subclass
 * fills once through the constructor.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DiscountBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView closeDiscount;
    @NonNull
    public final TextView discountPercent;
    @NonNull
    public final TextView freeTrial;
    @NonNull
    public final TextView hours;
    @NonNull
    public final TextView iapAction;
    @NonNull
    public final TextView iapPrice;
    @NonNull
    public final TextView millis;
    @NonNull
    public final TextView minutes;
    @NonNull
    public final TextView seconds;
    @NonNull
    public final TextView termPolicy;
    @NonNull
    public final TextView termUse;


    /**
     * The parameter order must match the subclass's casts. Swapping two TextView arguments still
     * compiles and silently swaps the views, for example hours and minutes.
     */
    public DiscountBindingBase(Object bindingComponent,
                               View root,
                               ImageView closeDiscount,
                               TextView discountPercent,
                               TextView freeTrial,
                               TextView hours,
                               TextView iapAction,
                               TextView iapPrice,
                               TextView millis,
                               TextView minutes,
                               TextView seconds,
                               TextView termPolicy,
                               TextView termUse) {
        // Passes 0 as the count of observed fields, in step with DiscountBinding's onFieldChange,
        // which handles none.
        super(root, 0, bindingComponent);
        this.closeDiscount = closeDiscount;
        this.discountPercent = discountPercent;
        this.freeTrial = freeTrial;
        this.hours = hours;
        this.iapAction = iapAction;
        this.iapPrice = iapPrice;
        this.millis = millis;
        this.minutes = minutes;
        this.seconds = seconds;
        this.termPolicy = termPolicy;
        this.termUse = termUse;

    }
}
