/*
 * Holds the seven views of the rating dialog as final fields, filled once in the constructor. A
 * subclass passes them from its mapBindings slots, so each @NonNull holds only while those ids
 * exist in the layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.widget.ratingbar.SimpleRatingBar;

public abstract class RatingDialogBindingBase extends ViewDataBinding {
    @NonNull
    public final Button btFeedback;
    @NonNull
    public final ImageView ivCloseDialog;
    @NonNull
    public final ImageView ivEmoji;
    @NonNull
    public final ImageView ivHand;
    @NonNull
    public final SimpleRatingBar ratingBar;
    @NonNull
    public final TextView tvNewRatingBar;
    @NonNull
    public final TextView tvRateDescription;

    public RatingDialogBindingBase(Object bindingComponent, View root, Button btFeedback, ImageView ivCloseDialog, ImageView ivEmoji, ImageView ivHand, SimpleRatingBar ratingBar, TextView tvNewRatingBar, TextView tvRateDescription) {
        // 0 tells ViewDataBinding there are no observed fields, which fits onFieldChange returning
        // false in RatingDialogBinding.
        super(root, 0, bindingComponent);
        this.btFeedback = btFeedback;
        this.ivCloseDialog = ivCloseDialog;
        this.ivEmoji = ivEmoji;
        this.ivHand = ivHand;
        this.ratingBar = ratingBar;
        this.tvNewRatingBar = tvNewRatingBar;
        this.tvRateDescription = tvRateDescription;
    }
}
