/*
 * Holds a feature row's icon and label views, set once by the subclass constructor.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FeatureItemBindingBase extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    @NonNull
    public final ImageView ivFeature;
    @NonNull
    public final TextView tvFeature;


    public FeatureItemBindingBase(Object bindingComponent,
                                  View root,
                                  ImageView ivFeature,
                                  TextView tvFeature) {
        // There are no observed fields, hence the 0.
        super(root, 0, bindingComponent);
        this.ivFeature = ivFeature;
        this.tvFeature = tvFeature;

    }
}
