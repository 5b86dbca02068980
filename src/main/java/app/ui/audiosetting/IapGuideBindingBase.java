package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the purchase guide popup that IapGuideBinding passes on: the close icon, the action and
 * statement texts and the price.
 */
public abstract class IapGuideBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView ivCloseIap;
    @NonNull
    public final TextView tvIapAction;
    @NonNull
    public final TextView tvIapStatement;
    @NonNull
    public final TextView tvPrice;

    public IapGuideBindingBase(Object _bindingComponent, View _root, ImageView ivCloseIap,
            TextView tvIapAction, TextView tvIapStatement, TextView tvPrice) {
        super(_root, 0, _bindingComponent);
        this.ivCloseIap = ivCloseIap;
        this.tvIapAction = tvIapAction;
        this.tvIapStatement = tvIapStatement;
        this.tvPrice = tvPrice;
    }

    // The trial guide's names for these views (IapGuidePopupActivity): close, pay button and its
    // label, the plan's description.
    public ImageView getRelative() {
        return ivCloseIap;
    }

    public TextView getTvPay() {
        return tvIapAction;
    }

    public TextView getTvAction() {
        return tvIapAction;
    }

    public TextView getTvDesc() {
        return tvPrice;
    }
}
