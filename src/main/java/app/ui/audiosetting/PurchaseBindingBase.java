/*
 * Holds the paywall layout's groups, header, plan container, feature list, toolbar and text views
 * as final fields, set once by a subclass. Getters map the paywall's own names onto these fields.
 * Three of the getters read the item container's children by position, so they depend on the plans
 * being its first three children at call time. The others return fields directly.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PurchaseBindingBase extends ViewDataBinding {

    @NonNull
    public final Group groupDescription;
    @NonNull
    public final Group groupPurchaseActions;
    @NonNull
    public final Group groupPurchased;
    @NonNull
    public final ImageView iapHeader;
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final RecyclerView featureList;
    /**
     * The only nullable field: subclasses whose layout has no spacer pass null, so check for null
     * before use.
     */
    @Nullable
    public final View spaceTop;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView accountIssue;
    @NonNull
    public final TextView iapAction;
    @NonNull
    public final TextView iapStatement;
    @NonNull
    public final TextView purchasedProduct;
    @NonNull
    public final TextView purchasedSlogan;
    @NonNull
    public final TextView termPolicy;
    @NonNull
    public final TextView termUse;


    public PurchaseBindingBase(Object bindingComponent,
                               View root,
                               Group groupDescription,
                               Group groupPurchaseActions,
                               Group groupPurchased,
                               ImageView iapHeader,
                               LinearLayout itemContainer,
                               RecyclerView featureList,
                               View spaceTop,
                               Toolbar toolbar,
                               TextView accountIssue,
                               TextView iapAction,
                               TextView iapStatement,
                               TextView purchasedProduct,
                               TextView purchasedSlogan,
                               TextView termPolicy,
                               TextView termUse) {
        // 0 observed fields, in line with the subclasses' onFieldChange.
        super(root, 0, bindingComponent);
        this.groupDescription = groupDescription;
        this.groupPurchaseActions = groupPurchaseActions;
        this.groupPurchased = groupPurchased;
        this.iapHeader = iapHeader;
        this.itemContainer = itemContainer;
        this.featureList = featureList;
        this.spaceTop = spaceTop;
        this.toolbar = toolbar;
        this.accountIssue = accountIssue;
        this.iapAction = iapAction;
        this.iapStatement = iapStatement;
        this.purchasedProduct = purchasedProduct;
        this.purchasedSlogan = purchasedSlogan;
        this.termPolicy = termPolicy;
        this.termUse = termUse;

    }

    // The paywall's names for these views (IapActivity): its three plans in the item container,
    // the buy button, the feature list and the two links.
    public View getLayoutIapFirst() {
        // Child 0 of itemContainer. getChildAt returns null when no child exists at that index,
        // and the same holds for indexes 1 and 2 below.
        return itemContainer.getChildAt(0);
    }

    public View getLayoutIapSecond() {
        return itemContainer.getChildAt(1);
    }

    public View getLayoutIapLifetime() {
        // Third child, index 2; if only two plans have been added, this returns null.
        return itemContainer.getChildAt(2);
    }

    public TextView getBtnIapAction() {
        return iapAction;
    }

    /**
     * The same RecyclerView as featureList, for example for attaching an adapter.
     */
    public RecyclerView getRvIapPrivilege() {
        return featureList;
    }

    public TextView getTvPrivacyPolicy() {
        return termPolicy;
    }

    public TextView getTvTermsOfUse() {
        return termUse;
    }
}
