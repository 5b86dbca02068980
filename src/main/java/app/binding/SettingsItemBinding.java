/*
 * Abstract base for a settings-row binding. It holds the row's title, subtitle, value, description
 * and icon views, plus the VideoSettingViewModel that subclasses store through setSettingsModel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.settings.VideoSettingViewModel;

public abstract class SettingsItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView iconView;

    /**
     * The field is public and not final, so an implementation of setSettingsModel can write it.
     */
    public VideoSettingViewModel settingsModel;

    public SettingsItemBinding(Object obj, View view, TextView titleTextView,
                               TextView subtitleTextView, TextView valueTextView,
                               TextView descriptionTextView, ImageView iconImageView) {
        // The view fields are assigned once here and stay final, so a subclass must pass them in
        // the order of the parameters.
        super(view, 4, obj);

        this.titleText = titleTextView;
        this.subtitleText = subtitleTextView;
        this.valueText = valueTextView;
        this.descriptionText = descriptionTextView;
        this.iconView = iconImageView;
    }

    /**
     * Each implementation decides what storing the model triggers.
     */
    public abstract void setSettingsModel(@Nullable VideoSettingViewModel model);
}
