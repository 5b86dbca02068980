/*
 * Abstract base for a video list row binding. It holds the row's checkbox, cover image, status,
 * play, delete and share icons, rounded thumbnail and six text views, plus the MediaVideoWrapper
 * and VideoViewModel variables. VideoItemBinding fills these fields from its mapped view array,
 * sets both variables in setVariable and reads them in executeBindings.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.main.VideoViewModel;
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper;
import com.kproduce.roundcorners.RoundImageView;

public abstract class VideoItemBaseBinding extends ViewDataBinding {
    /**
     * Always 0, assigned once in the static block.
     */
    public static final int DEFAULT_VALUE;
    /**
     * Written by VideoItemBinding.setVariable under variable id 20; viewModel is written through
     * setViewModel under id 24.
     */
    public MediaVideoWrapper videoWrapper;
    public VideoViewModel viewModel;
    @NonNull
    public final CheckBox selectBox;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final AppCompatImageView statusIcon;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final RoundImageView thumbnailView;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView sizeText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView resolutionText;
    @NonNull
    public final TextView bitrateText;

    static {
        DEFAULT_VALUE = 0;
    }

    public VideoItemBaseBinding(Object obj, View view, CheckBox checkBox,
                                ImageView imageView, AppCompatImageView appCompatImageView,
                                ImageView imageView2, ImageView imageView3, ImageView imageView4,
                                RoundImageView roundImageView, TextView textView, TextView textView2,
                                TextView textView3, TextView textView4, TextView textView5,
                                TextView textView6) {
        // The 2 matches the two local field ids, 0 and 1, that VideoItemBinding registers in
        // executeBindings.
        super(view, 2, obj);

        // The views are assigned by position, so the subclass must pass its mapped slots in
        // exactly this parameter order.
        this.selectBox = checkBox;
        this.coverImage = imageView;
        this.statusIcon = appCompatImageView;
        this.playIcon = imageView2;
        this.deleteIcon = imageView3;
        this.shareIcon = imageView4;
        this.thumbnailView = roundImageView;
        this.nameText = textView;
        this.sizeText = textView2;
        this.durationText = textView3;
        this.dateText = textView4;
        this.resolutionText = textView5;
        this.bitrateText = textView6;
    }
}
