/*
 * Gathers the style board's controls as final fields. These are the alignment images and their
 * group, the color and typeface pickers with their lists, a seek bar with its percent text, the
 * text input, and the cancel, save and keyboard images. The class adds no model, setters or
 * abstract methods beyond those of ViewDataBinding, so a subclass supplies the binding pass, and
 * callers read the fields directly.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The style board's binding base (fragment_subtitle_style): its views under the names that the board reads. */
public abstract class EffectListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView alignCenterImageView;
    /**
     * A ConstraintLayout Group applies its visibility and elevation to all referenced views, so
     * showing or hiding alignContainer acts on its members at once.
     */
    @NonNull
    public final Group alignContainer;
    @NonNull
    public final ImageView alignImageView;
    @NonNull
    public final ImageView alignLeftImageView;
    @NonNull
    public final ImageView alignRightImageView;
    @NonNull
    public final ImageView cancelImageView;
    @NonNull
    public final Group colorContainer;
    @NonNull
    public final ImageView colorImageView;
    @NonNull
    public final RecyclerView colorList;
    @NonNull
    public final ImageView keyboardImageView;
    /**
     * Nothing in this class links the seek bar to percentText; keeping them in step happens
     * elsewhere.
     */
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView percentText;
    @NonNull
    public final ImageView saveImageView;
    @NonNull
    public final EditText subtitleEditText;
    @NonNull
    public final ImageView typefaceImageView;
    @NonNull
    public final RecyclerView typefaceList;

    /**
     * The parameter order fixes which view ends up in which field; swapping two of the same type
     * still compiles but binds the wrong view.
     */
    public EffectListBinding(Object bindingComponent, View root, ImageView alignCenterImageView, Group alignContainer, ImageView alignImageView, ImageView alignLeftImageView, ImageView alignRightImageView, ImageView cancelImageView, Group colorContainer, ImageView colorImageView, RecyclerView colorList, ImageView keyboardImageView, SeekBar seekBar, TextView percentText, ImageView saveImageView, EditText subtitleEditText, ImageView typefaceImageView, RecyclerView typefaceList) {
        // Passes 0 observed local fields; this base watches no data.
        super(root, 0, bindingComponent);

        this.alignCenterImageView = alignCenterImageView;

        this.alignContainer = alignContainer;

        this.alignImageView = alignImageView;

        this.alignLeftImageView = alignLeftImageView;

        this.alignRightImageView = alignRightImageView;

        this.cancelImageView = cancelImageView;

        this.colorContainer = colorContainer;

        this.colorImageView = colorImageView;

        this.colorList = colorList;

        this.keyboardImageView = keyboardImageView;

        this.seekBar = seekBar;

        this.percentText = percentText;

        this.saveImageView = saveImageView;

        this.subtitleEditText = subtitleEditText;

        this.typefaceImageView = typefaceImageView;

        this.typefaceList = typefaceList;
    }
}
