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

public abstract class EffectListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final Group groupPanel;
    @NonNull
    public final ImageView ivUndo;
    @NonNull
    public final ImageView ivRedo;
    @NonNull
    public final ImageView ivPreview;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final Group groupTools;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final RecyclerView rvColors;
    @NonNull
    public final ImageView ivConfirm;
    @NonNull
    public final SeekBar seekIntensity;
    @NonNull
    public final TextView tvValue;
    @NonNull
    public final ImageView ivReset;
    @NonNull
    public final EditText etInput;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final RecyclerView rvEffects;

    public EffectListBinding(Object bindingComponent, View root, ImageView ivBack, Group groupPanel, ImageView ivUndo, ImageView ivRedo, ImageView ivPreview, ImageView ivShare, Group groupTools, ImageView ivMore, RecyclerView rvColors, ImageView ivConfirm, SeekBar seekIntensity, TextView tvValue, ImageView ivReset, EditText etInput, ImageView ivSearch, RecyclerView rvEffects) {
        super(root, 0, bindingComponent);

        this.ivBack = ivBack;

        this.groupPanel = groupPanel;

        this.ivUndo = ivUndo;

        this.ivRedo = ivRedo;

        this.ivPreview = ivPreview;

        this.ivShare = ivShare;

        this.groupTools = groupTools;

        this.ivMore = ivMore;

        this.rvColors = rvColors;

        this.ivConfirm = ivConfirm;

        this.seekIntensity = seekIntensity;

        this.tvValue = tvValue;

        this.ivReset = ivReset;

        this.etInput = etInput;

        this.ivSearch = ivSearch;

        this.rvEffects = rvEffects;
    }
}
