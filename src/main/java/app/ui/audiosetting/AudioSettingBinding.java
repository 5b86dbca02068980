/*
 * Holds final references to every view of the audio settings layout. The concrete subclass hands
 * these views in rather than looking them up, and it also binds the view model. The constructor
 * gives the root to ViewDataBinding and then stores each argument in the field of the same name.
 * setViewModel is left to the subclass, which decides how the model reaches the views.
 * AudioTestClickListener reads the model through the public viewModel field.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.fullapp.setting.AudioSettingViewModel;

/**
 * Base of the audio settings screen's binding (layout audio_setting): the four audio-source rows
 * (mic, internal, mic and internal, mute) with their check marks, the two volume bars and the
 * volume test button, driven by an AudioSettingViewModel. 8 observed LiveData slots.
 */
public abstract class AudioSettingBinding extends ViewDataBinding {
    public final Switch autoVolume;
    public final FrameLayout flInternal;
    public final FrameLayout flMic;
    public final FrameLayout flMicInternal;
    public final FrameLayout flMute;
    /**
     * There is one check mark per audio-source row, named to match the frames and rows: internal,
     * mic, mic with internal, and mute.
     */
    public final ImageView ivInternalCheck;
    public final ImageView ivMicCheck;
    public final ImageView ivMicInternalCheck;
    public final ImageView ivMuteCheck;
    public final ImageView ivVolumeTest;
    public final ImageView ivMicState;
    public final ImageView ivAppSound;
    public final LinearLayout llVolumeTest;
    public final RelativeLayout rlInternal;
    public final RelativeLayout rlMic;
    public final RelativeLayout rlMicInternal;
    public final RelativeLayout rlMute;
    public final ConstraintLayout clVolume;
    /**
     * Mic volume and internal volume each have their own bar and their own label (tvMicVolume and
     * tvInternalVolume).
     */
    public final AppCompatSeekBar sbMicVolume;
    public final AppCompatSeekBar sbInternalVolume;
    public final TextView tvVolumeTest;
    public final TextView tvRecordingQuality;
    public final TextView tvVolumeTestTip;
    public final TextView tvInternal;
    public final TextView tvMic;
    public final TextView tvMicInternal;
    public final TextView tvMicVolume;
    public final TextView tvMute;
    public final TextView tvInternalVolume;

    /**
     * This is null until setViewModel runs, and it can be set back to null. While it is null, the
     * default onVolumeTestClick in AudioTestClickListener does nothing.
     */
    @Nullable
    public AudioSettingViewModel viewModel;

    /**
     * Arguments are matched by position, not by name. Swapping two arguments of the same type,
     * such as tvMic and tvMicInternal, still compiles but wires each field to the wrong view.
     */
    public AudioSettingBinding(Object bindingComponent, View root, Switch autoVolume,
            FrameLayout flInternal, FrameLayout flMic, FrameLayout flMicInternal, FrameLayout flMute,
            ImageView ivInternalCheck, ImageView ivMicCheck, ImageView ivMicInternalCheck,
            ImageView ivMuteCheck, ImageView ivVolumeTest, ImageView ivMicState, ImageView ivAppSound,
            LinearLayout llVolumeTest, RelativeLayout rlInternal, RelativeLayout rlMic,
            RelativeLayout rlMicInternal, RelativeLayout rlMute, ConstraintLayout clVolume,
            AppCompatSeekBar sbMicVolume, AppCompatSeekBar sbInternalVolume, TextView tvVolumeTest,
            TextView tvRecordingQuality, TextView tvVolumeTestTip, TextView tvInternal, TextView tvMic,
            TextView tvMicInternal, TextView tvMicVolume, TextView tvMute, TextView tvInternalVolume) {
        // The middle argument sets the size of ViewDataBinding's table of field observers, so the
        // subclass can watch slots 0 to 7 only.
        super(root, 8, bindingComponent);
        this.autoVolume = autoVolume;
        this.flInternal = flInternal;
        this.flMic = flMic;
        this.flMicInternal = flMicInternal;
        this.flMute = flMute;
        this.ivInternalCheck = ivInternalCheck;
        this.ivMicCheck = ivMicCheck;
        this.ivMicInternalCheck = ivMicInternalCheck;
        this.ivMuteCheck = ivMuteCheck;
        this.ivVolumeTest = ivVolumeTest;
        this.ivMicState = ivMicState;
        this.ivAppSound = ivAppSound;
        this.llVolumeTest = llVolumeTest;
        this.rlInternal = rlInternal;
        this.rlMic = rlMic;
        this.rlMicInternal = rlMicInternal;
        this.rlMute = rlMute;
        this.clVolume = clVolume;
        this.sbMicVolume = sbMicVolume;
        this.sbInternalVolume = sbInternalVolume;
        this.tvVolumeTest = tvVolumeTest;
        this.tvRecordingQuality = tvRecordingQuality;
        this.tvVolumeTestTip = tvVolumeTestTip;
        this.tvInternal = tvInternal;
        this.tvMic = tvMic;
        this.tvMicInternal = tvMicInternal;
        this.tvMicVolume = tvMicVolume;
        this.tvMute = tvMute;
        this.tvInternalVolume = tvInternalVolume;
    }

    /**
     * The concrete binding implements this method, and the annotation allows null.
     */
    public abstract void setViewModel(@Nullable AudioSettingViewModel viewModel);
}
