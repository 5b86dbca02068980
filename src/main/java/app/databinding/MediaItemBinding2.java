/*
 * Holds the views of one media item card and two model fields that callers assign directly; it
 * adds no binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;

public abstract class MediaItemBinding2 extends ViewDataBinding {
    public static final int DEFAULT_FLAG = 0;
    public MediaSourceData mediaSource;
    public EditMainModel editMainModel;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ImageView thumbImage;
    @NonNull
    public final TextView titleText;

    /**
     * Argument order differs from field order: titleText comes third, and the fifth view, icon, is
     * stored as thumbImage, so callers must pass views in exactly this order.
     */
    public MediaItemBinding2(Object bindingComponent, View root, CardView cardView, ImageView leftIcon, TextView titleText,
                             ImageView rightIcon, ImageView icon) {
        super(root, DEFAULT_FLAG, bindingComponent);
        this.cardView = cardView;
        this.leftIcon = leftIcon;
        this.titleText = titleText;
        this.rightIcon = rightIcon;
        this.thumbImage = icon;
    }
}
