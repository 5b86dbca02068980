/*
 * Holds the plan-selection screen's three plan rows, their price labels and four text views as
 * final fields, set once by the subclass. The getters expose the same instances again under other
 * names. Each getter is a plain field read with no lookup, returning whatever view the constructor
 * received.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IapPlansBindingBase extends ViewDataBinding {

    @NonNull
    public final LinearLayout planMonthly;
    @NonNull
    public final LinearLayout planWeekly;
    @NonNull
    public final LinearLayout planYearly;
    @NonNull
    public final TextView cancelPlan;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView iapMonthly;
    @NonNull
    public final TextView iapWeekly;
    @NonNull
    public final TextView iapYearly;
    @NonNull
    public final TextView policy;
    @NonNull
    public final TextView term;

    public IapPlansBindingBase(Object bindingComponent, View root, LinearLayout planMonthly, LinearLayout planWeekly, LinearLayout planYearly, TextView cancelPlan, TextView description, TextView iapMonthly, TextView iapWeekly, TextView iapYearly, TextView policy, TextView term) {
        // Passes 0 local fields, matching the subclass's onFieldChange, which handles none.
        super(root, 0, bindingComponent);
        this.planMonthly = planMonthly;
        this.planWeekly = planWeekly;
        this.planYearly = planYearly;
        this.cancelPlan = cancelPlan;
        this.description = description;
        this.iapMonthly = iapMonthly;
        this.iapWeekly = iapWeekly;
        this.iapYearly = iapYearly;
        this.policy = policy;
        this.term = term;
    }

    // Plan management's names for these views (IapManagementActivity): each plan and its price,
    // the saving line and the three links.
    public LinearLayout getWeeklyLayout() {
        // Each getter returns the same object as its field, so changes made through either name
        // affect one view.
        return planWeekly;
    }

    public LinearLayout getMonthlyLayout() {
        return planMonthly;
    }

    public LinearLayout getYearlyLayout() {
        return planYearly;
    }

    public TextView getWeeklyPrice() {
        return iapWeekly;
    }

    public TextView getMonthlyPrice() {
        return iapMonthly;
    }

    public TextView getYearlyPrice() {
        return iapYearly;
    }

    /**
     * Returns the description view (tvDescription in the subclass mapping), not a separate view,
     * so text set here replaces that description.
     */
    public TextView getSavePercent() {
        return description;
    }

    public TextView getTvCancelPlan() {
        return cancelPlan;
    }

    public TextView getTvPolicy() {
        return policy;
    }

    public TextView getTvTerm() {
        return term;
    }
}
