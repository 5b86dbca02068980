/*
 * Keeps the compress screen's views in step with a CompressViewModel. Setting the view model, or a
 * change in any of its nine registered LiveData and observable sources, sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings then takes and clears those bits, re-registers and reads
 * only the sources whose bits are set, and works out derived values such as visibility and label
 * colours. It writes only the affected views. The setters, change callbacks and the rebind pass
 * share the flag word, and they guard it by synchronizing on the binding.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.synerix.android.lib.media.fulleditor.compress.CompressViewModel;
import com.yalantis.ucrop.R;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Binds the compress screen to a CompressViewModel: the six labels under the seek bar name the
 * view model's resolutions, and the one at the bar's position is drawn selected. Bits of mDirtyFlags: 1 detail, 2 subtitle,
 * 4 isPro, 8 progressMax, 16 showAd, 32 progress, 64 name, 128 status, 256 title, 512 view model
 * replaced, 1024 full rebind.
 */
public final class CompressItemBinding extends CompressBinding {
    /**
     * Gives views without a binding expression slots 13 to 20 in the array from mapBindings; slots
     * 0 to 12 hold the root and the bound views.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Only the low eleven bits are ever stored here. executeBindings adds higher bits to its local
     * copy to record which branch each boolean took.
     */
    public long mDirtyFlags;
    /**
     * Declared in this class rather than passed to the superclass; it receives both the subtitle
     * text and the ad icon.
     */
    @NonNull
    public final TextView subtitleText;

    static {
        sViewsWithIds.put(R.id.title, 13);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivCrown, 14);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.close, 15);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.thumb, 16);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.before, 17);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.after, 18);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.bitrate, 19);
        sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.size_linear, 20);
    }

    public CompressItemBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // mapBindings returns 21 slots, covering every index used by the constructor and by
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private CompressItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[19], (TextView) bindings[3], (FrameLayout) bindings[11], (TextView) bindings[4], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[5], (SeekBar) bindings[10], (ImageView) bindings[16]);
        // Starts with every bit set; invalidateAll() then narrows it to the full rebind bit.
        this.mDirtyFlags = -1;
        // Clearing each bound view's tag frees it once mapBindings has used the tag to place the
        // view.
        this.titleText.setTag((Object) null);
        this.nameText.setTag((Object) null);
        this.detailText.setTag((Object) null);
        this.proLayout.setTag((Object) null);
        ((ConstraintLayout) bindings[0]).setTag((Object) null);
        this.subtitleText = (TextView) bindings[12];
        this.subtitleText.setTag((Object) null);
        this.status0Text.setTag((Object) null);
        this.status5Text.setTag((Object) null);
        this.status4Text.setTag((Object) null);
        this.status3Text.setTag((Object) null);
        this.status2Text.setTag((Object) null);
        this.status1Text.setTag((Object) null);
        this.seekBar.setTag((Object) null);
        // Registers this binding on the root so it can be found from the view.
        root.setTag(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.dataBinding, this);
        // Schedules the first full bind; nothing from the view model is shown until that pass
        // runs.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 1024 is in every mask that executeBindings tests, so the next pass re-registers
            // every source and rewrites every view.
            this.mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from any change until executeBindings clears the word.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 24 is accepted; any other id gets false and is ignored.
        if (24 != variableId) {
            return false;
        }
        setViewModel((CompressViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(@Nullable CompressViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 512 is also in every section mask, so a new view model moves all nine
            // registrations to its sources and rewrites every view.
            this.mDirtyFlags |= 512;
        }
        // Tells listeners on this binding that variable 24 changed, before the rebind is
        // requested.
        notifyPropertyChanged(24);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // localFieldId is the slot that executeBindings passed to updateRegistration or
        // updateLiveDataRegistration. fieldId 0 is the whole-object change and is the only one
        // that marks a bit. Returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0:
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 1;
                    }
                    return true;
                }
                return false;
            case 1:
                return onChangeSubtitle(fieldId);
            case 2:
                return onChangeIsPro(fieldId);
            case 3:
                return onChangeProgressMax(fieldId);
            case 4:
                return onChangeShowAd(fieldId);
            case 5:
                return onChangeProgress(fieldId);
            case 6:
                return onChangeName(fieldId);
            case 7:
                return onChangeStatus(fieldId);
            case 8:
                return onChangeTitle(fieldId);
            default:
                return false;
        }
    }

    /**
     * Each onChange method below follows the same rule for one source: it marks that source's bit
     * on a whole-object change and ignores any other field id.
     */
    public final boolean onChangeSubtitle(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeIsPro(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeProgressMax(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeShowAd(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeProgress(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeName(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeStatus(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeTitle(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long j;
        synchronized (this) {
            // Taking and clearing the word under the lock means a change that arrives during this
            // pass sets bits for the next pass instead of being lost.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once. A view model set during the pass is picked up by the next pass through bit
        // 512.
        CompressViewModel viewModel = this.viewModel;
        int proVisibility;
        Drawable showAdDrawable;
        String nameValue;
        boolean status4Boolean;
        boolean status0Boolean;
        boolean status5Boolean;
        boolean status1Boolean;
        boolean status2Boolean;
        boolean status3Boolean;
        String titleValue;
        String subtitleValue;
        String detailValue;
        int progressMaxValue;
        int progressValue;
        // When none of the eleven stored bits is set, nothing below is written, because every view
        // write is guarded by one of them.
        if ((j & 0x7ffL) != 0L) {
            // Mask 0x601 is the detail bit 1 plus the view-model bit 512 and the full-rebind bit
            // 1024. Each section below uses the same pattern with its own bit.
            if ((j & 0x601L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> detail = viewModel != null ? viewModel.detail : null;
                // Re-registering on each pass moves the observer to the current view model's
                // LiveData, or drops it when the view model or field is null.
                updateLiveDataRegistration(0, detail);
                detailValue = detail != null ? detail.getValue() : null;
            } else {
                detailValue = null;
            }
            if ((j & 0x602L) != 0L) {
                ObservableField<String> subtitle = viewModel != null ? viewModel.subtitle : null;
                updateRegistration(1, subtitle);
                subtitleValue = subtitle != null ? subtitle.get() : null;
            } else {
                subtitleValue = null;
            }
            long isProFlags = j & 0x604L;
            if (isProFlags != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> isPro = viewModel != null ? viewModel.isPro : null;
                updateLiveDataRegistration(2, isPro);
                // safeUnbox turns a missing or null value into false, so the pro layout is hidden
                // until isPro holds true.
                boolean isProBoolean = ViewDataBinding.safeUnbox(isPro != null ? isPro.getValue() : null);
                if (isProFlags != 0L) {
                    // Records the branch only in the local copy: 0x400000 for true, 0x200000 for
                    // false.
                    j |= isProBoolean ? 0x400000L : 0x200000L;
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                proVisibility = isProBoolean ? 0 : 8;
            } else {
                proVisibility = 0;
            }
            if ((j & 0x608L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> progressMax = viewModel != null ? viewModel.progressMax : null;
                updateLiveDataRegistration(3, progressMax);
                // A null value becomes 0, and setMax then applies 0 as the bar's maximum.
                progressMaxValue = ViewDataBinding.safeUnbox(progressMax != null ? progressMax.getValue() : null);
            } else {
                progressMaxValue = 0;
            }
            long showAdFlags = j & 0x610L;
            if (showAdFlags != 0L) {
                ObservableBoolean showAd = viewModel != null ? viewModel.showAd : null;
                updateRegistration(4, showAd);
                // An unset or null showAd counts as false, so no ad icon is drawn.
                boolean showAdBoolean = showAd != null ? showAd.get() : false;
                if (showAdFlags != 0L) {
                    // 0x40000 records true and 0x20000 records false.
                    j |= showAdBoolean ? 0x40000L : 0x20000L;
                }
                if (showAdBoolean) {
                    showAdDrawable = AppCompatResources.getDrawable(this.subtitleText.getContext(),
                            vidma.screenrecorder.videorecorder.videoeditor.pro.R.drawable.btn_video_ad);
                } else {
                    showAdDrawable = null;
                }
            } else {
                showAdDrawable = null;
            }
            if ((j & 0x620L) != 0L) {
                androidx.lifecycle.MutableLiveData<Integer> progress = viewModel != null ? viewModel.progress : null;
                updateLiveDataRegistration(5, progress);
                // A null progress becomes 0.
                progressValue = ViewDataBinding.safeUnbox(progress != null ? progress.getValue() : null);
            } else {
                progressValue = 0;
            }
            if ((j & 0x640L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> name = viewModel != null ? viewModel.name : null;
                updateLiveDataRegistration(6, name);
                nameValue = name != null ? name.getValue() : null;
            } else {
                nameValue = null;
            }
            long statusFlags = j & 0x680L;
            if (statusFlags != 0L) {
                // The selected label follows the bar's position (an index into resolutions).
                androidx.lifecycle.MutableLiveData<Integer> status = viewModel != null ? viewModel.progress : null;
                updateLiveDataRegistration(7, status);
                // A null value, or a null view model, becomes 0, which selects the first label.
                int statusValue = ViewDataBinding.safeUnbox(status != null ? status.getValue() : null);
                // Exactly one of these is true when the value is 0 to 5. For any other value, say
                // 7, none is true, and every label keeps its own colour.
                status4Boolean = statusValue == 4;
                status0Boolean = statusValue == 0;
                status5Boolean = statusValue == 5;
                status1Boolean = statusValue == 1;
                status2Boolean = statusValue == 2;
                status3Boolean = statusValue == 3;
                if (statusFlags != 0L) {
                    // Each label has a pair of bits: the higher one means selected, the lower one
                    // unselected. Label 4 uses 0x10000/0x8000, label 0 uses 0x1000/0x800, label 5
                    // uses 0x100000/0x80000, label 1 uses 0x1000000/0x800000, label 2 uses
                    // 0x4000/0x2000 and label 3 uses 0x4000000/0x2000000. Only the colour for the
                    // branch taken is read below.
                    if (status4Boolean) {
                        j |= 0x10000L;
                    } else {
                        j |= 0x8000L;
                    }
                }
                if ((j & 0x680L) != 0L) {
                    if (status0Boolean) {
                        j |= 0x1000L;
                    } else {
                        j |= 0x800L;
                    }
                }
                if ((j & 0x680L) != 0L) {
                    if (status5Boolean) {
                        j |= 0x100000L;
                    } else {
                        j |= 0x80000L;
                    }
                }
                if ((j & 0x680L) != 0L) {
                    if (status1Boolean) {
                        j |= 0x1000000L;
                    } else {
                        j |= 0x800000L;
                    }
                }
                if ((j & 0x680L) != 0L) {
                    if (status2Boolean) {
                        j |= 0x4000L;
                    } else {
                        j |= 0x2000L;
                    }
                }
                if ((j & 0x680L) != 0L) {
                    if (status3Boolean) {
                        j |= 0x4000000L;
                    } else {
                        j |= 0x2000000L;
                    }
                }
            } else {
                // Without a status change the label colours are not rewritten, so these defaults
                // are never applied.
                status3Boolean = false;
                status4Boolean = false;
                status2Boolean = false;
                status1Boolean = false;
                status0Boolean = false;
                status5Boolean = false;
            }
            if ((j & 0x700L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> title = viewModel != null ? viewModel.titleText : null;
                // Slot 8, which onFieldChange sends to onChangeTitle and bit 256.
                updateLiveDataRegistration(8, title);
                titleValue = title != null ? title.getValue() : null;
            } else {
                titleValue = null;
            }
        } else {
            status3Boolean = false;
            status4Boolean = false;
            titleValue = null;
            detailValue = null;
            status2Boolean = false;
            status1Boolean = false;
            progressMaxValue = 0;
            showAdDrawable = null;
            nameValue = null;
            subtitleValue = null;
            progressValue = 0;
            proVisibility = 0;
            status0Boolean = false;
            status5Boolean = false;
        }
        // colorFor(k) is called only when label k is unselected; with a null view model every
        // colour stays 0.
        int colorFor0 = (j & 0x800L) != 0L && viewModel != null ? viewModel.colorFor(0) : 0;
        int colorFor1 = (j & 0x800000L) != 0L && viewModel != null ? viewModel.colorFor(1) : 0;
        int colorFor2 = (j & 0x2000L) != 0L && viewModel != null ? viewModel.colorFor(2) : 0;
        // 0x5115000 is the union of the six "selected" bits. For status 2, bit 0x4000 is set, so
        // selectedColor is read, colorFor is called for labels 0, 1, 3, 4 and 5, and colorFor2
        // stays 0.
        int selectedColor = (j & 0x5115000L) != 0L && viewModel != null ? viewModel.selectedColor : 0;
        int colorFor3 = (j & 0x2000000L) != 0L && viewModel != null ? viewModel.colorFor(3) : 0;
        int colorFor4 = (j & 0x8000L) != 0L && viewModel != null ? viewModel.colorFor(4) : 0;
        int colorFor5 = (j & 0x80000L) != 0L && viewModel != null ? viewModel.colorFor(5) : 0;
        // This gates both the colour choice and the setTextColor calls, so the labels keep their
        // colours when only other sources changed.
        long statusDirty = j & 0x680L;
        int status5Color;
        int status4Color;
        int status3Color;
        int status2Color;
        int status0Color;
        int status1Color;
        // The selected status is drawn with the selected colour, the others with their own colour
        if (statusDirty != 0L) {
            status5Color = status5Boolean ? selectedColor : colorFor5;
            status4Color = status4Boolean ? selectedColor : colorFor4;
            status3Color = status3Boolean ? selectedColor : colorFor3;
            status1Color = status1Boolean ? selectedColor : colorFor1;
            status2Color = status2Boolean ? selectedColor : colorFor2;
            status0Color = status0Boolean ? selectedColor : colorFor0;
        } else {
            status0Color = 0;
            status5Color = 0;
            status4Color = 0;
            status3Color = 0;
            status2Color = 0;
            status1Color = 0;
        }
        // Each view is written only when its own source, the view model or a full rebind is dirty,
        // so an unrelated change leaves it untouched.
        if ((j & 0x700L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, titleValue);
        }
        if ((j & 0x640L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, nameValue);
        }
        if ((j & 0x601L) != 0L) {
            TextViewBindingAdapter.setText(this.detailText, detailValue);
        }
        if ((j & 0x604L) != 0L) {
            this.proLayout.setVisibility(proVisibility);
        }
        if ((j & 0x610L) != 0L) {
            TextView view = this.subtitleText;
            // setCompoundDrawablesRelative uses the drawable's current bounds, so they are set to
            // its intrinsic size first. A null drawable removes the start icon.
            if (showAdDrawable != null) {
                showAdDrawable.setBounds(0, 0, showAdDrawable.getIntrinsicWidth(), showAdDrawable.getIntrinsicHeight());
            }
            // The top, end and bottom drawables already on the view are passed back unchanged.
            Drawable[] compoundDrawablesRelative = view.getCompoundDrawablesRelative();
            view.setCompoundDrawablesRelative(showAdDrawable, compoundDrawablesRelative[1], compoundDrawablesRelative[2],
                    compoundDrawablesRelative[3]);
        }
        if ((j & 0x602L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleValue);
        }
        if (statusDirty != 0L) {
            // All six labels are recoloured together, since a new position can deselect one label
            // and select another.
            this.status0Text.setTextColor(status0Color);
            this.status5Text.setTextColor(status5Color);
            this.status4Text.setTextColor(status4Color);
            this.status3Text.setTextColor(status3Color);
            this.status2Text.setTextColor(status2Color);
            this.status1Text.setTextColor(status1Color);
        }
        if ((j & 0x608L) != 0L) {
            // The maximum is set before the progress so that a new progress above the old maximum
            // is not clamped. For example, if the max goes from 100 to 200 and the progress to
            // 150, the bar ends at 150.
            this.seekBar.setMax(progressMaxValue);
        }
        if ((j & 0x620L) != 0L) {
            ProgressBar bar = this.seekBar;
            // Skips the write when the bar already shows the value.
            if (progressValue != bar.getProgress()) {
                bar.setProgress(progressValue);
            }
        }
    }
}
