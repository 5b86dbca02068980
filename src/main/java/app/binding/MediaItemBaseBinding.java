/*
 * Abstract data binding base for a media list item. It holds a cover image, a selection image, a
 * rounded thumbnail and five text views, all set once in the constructor. It also has two variable
 * fields, mediaWrapper and viewModel, which start as null and are left for a subclass or caller to
 * set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.main.VideoViewModel;
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper;
import com.kproduce.roundcorners.RoundImageView;

public abstract class MediaItemBaseBinding extends ViewDataBinding {
    /**
     * This constant is not read anywhere in this class.
     */
    public static final int sNoId = 0;

    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final RoundImageView rivThumb;

    @NonNull
    public final TextView textView1;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView textView5;
    /**
     * Neither this field nor viewModel is set in the constructor, so they are null until assigned.
     */
    @Nullable
    public MediaVideoWrapper mediaWrapper;
    @Nullable
    public VideoViewModel viewModel;

    /**
     * Each mapped view is stored in its field in parameter order, and none is checked for null.
     */
    public MediaItemBaseBinding(Object aObj, View aView, ImageView ivCover, ImageView ivSelect,
            RoundImageView rivThumb, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(aView, 0, aObj);
        this.ivCover = ivCover;
        this.ivSelect = ivSelect;
        this.rivThumb = rivThumb;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }
}
