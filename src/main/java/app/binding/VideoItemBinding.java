/*
 * Binds one video list row. It shows a video's thumbnail, size, duration, date, resolution and
 * bitrate from a MediaVideoWrapper, and reflects edit mode and selection from a VideoViewModel.
 * setVariable, setViewModel and the observed fields (the edit-mode flag as local field 0, the
 * selected map as local field 1) set bits in dirtyFlags and request a rebind. executeBindings
 * copies and clears the mask, works out the values, and touches only the views whose bits are set.
 * Clicks on the cover image and the play icon reach onClick, which passes the view and the current
 * wrapper to the view model.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.recorder.storage.media.MediaVideo;
import com.synerix.android.screen.recorder.ui.main.VideoViewModel;
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper;
import com.synerix.android.screen.recorder.util.ViewBindingsKt;
import com.kproduce.roundcorners.RoundImageView;
import media.model.ThumbnailDetail;
import callback.ClickListener;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class VideoItemBinding extends VideoItemBaseBinding implements ClickListener.ClickHandler {
    @Nullable
    public final ClickListener onClickCallback1;
    @Nullable
    public final ClickListener onClickCallback2;
    @NonNull
    public final ImageView coverView;
    /**
     * The mask starts with all bits set, and the constructor's invalidateAll replaces it with
     * 0x10.
     */
    public long dirtyFlags = -1L;

    public VideoItemBinding(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // The 15 slots come only from binding tags; there are no includes and no id map.
        this(view, component, ViewDataBinding.mapBindings(component, view, 15, null, null));
    }

    // Receives the views mapped once from the layout.
    private VideoItemBinding(View view, androidx.databinding.DataBindingComponent component, Object[] os) {
        // Slots go in parameter order, not slot order: for example, slot 14 is the checkbox and
        // slot 1 is the rounded thumbnail.
        super(component, view,
                (CheckBox) os[14],
                (ImageView) os[10],
                (AppCompatImageView) os[13],
                (ImageView) os[11],
                (ImageView) os[3],
                (ImageView) os[12],
                (RoundImageView) os[1],
                (TextView) os[9],
                (TextView) os[7],
                (TextView) os[4],
                (TextView) os[5],
                (TextView) os[8],
                (TextView) os[6]);

        selectBox.setTag(null);
        coverImage.setTag(null);
        statusIcon.setTag(null);
        playIcon.setTag(null);
        deleteIcon.setTag(null);
        shareIcon.setTag(null);
        thumbnailView.setTag(null);
        ((ConstraintLayout) os[0]).setTag(null);
        // coverView at slot 2 is kept only in this class, not in the base.
        coverView = (ImageView) os[2];
        coverView.setTag(null);
        nameText.setTag(null);
        sizeText.setTag(null);
        durationText.setTag(null);
        dateText.setTag(null);
        resolutionText.setTag(null);
        bitrateText.setTag(null);
        view.setTag(R.id.dataBinding, this);

        // Both ids lead to the same onItemClick call in onClick.
        onClickCallback1 = new ClickListener(this,  1);
        onClickCallback2 = new ClickListener(this,  2);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 is part of every mask that executeBindings tests (0x1e, 0x1f, 0x1d, 0x19,
            // 0x14, 0x10), so this value makes the next pass run every branch.
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, @Nullable Object object) {
        // Local field 0 is the edit-mode observable and sets bit 0x1. Local field 1 is the
        // selected map and goes to onChangeSelectionField.
        switch (localFieldId) {
            case 0:
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                    return true;
                }
                return false;
            case 1:
                return onChangeSelectionField(fieldId);
        }
        return false;
    }

    /**
     * A change in the selected map sets bit 0x2, which makes the checked state be read again.
     */
    public final boolean onChangeSelectionField(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 20 stores the wrapper and sets bit 0x4. Id 24 goes through setViewModel. Any other id
        // returns false.
        if (20 == variableId) {
            this.videoWrapper = (MediaVideoWrapper) variable;
            synchronized (this) {
                dirtyFlags |= 4;
            }
            notifyPropertyChanged(20);
            requestRebind();
        } else if (24 == variableId) {
            setViewModel((VideoViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets bit 0x8 and notifies property 24, so the edit mode and the selection are read again
     * from the new model.
     */
    public final void setViewModel(
            @Nullable
                    VideoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(24);
        requestRebind();
    }

    @Override
    public final void onClick(int position, View view) {
        MediaVideoWrapper videoWrapper;
        boolean modelSet = false;

        // Both positions pass the clicked view and the current wrapper, which may be null. A null
        // model makes the click a no-op.
        switch (position) {
            case 1:
                videoWrapper = this.videoWrapper;
                VideoViewModel model1 = this.viewModel;
                modelSet = model1 != null;
                if (modelSet) {
                    model1.onItemClick(view, videoWrapper);
                }
                break;
            case 2:
                videoWrapper = this.videoWrapper;
                VideoViewModel model2 = this.viewModel;
                modelSet = model2 != null;
                if (modelSet) {
                    model2.onItemClick(view, videoWrapper);
                }
                break;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared under the lock, so bits set during this pass wait for
            // the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Dirty bits: 0x1 select mode, 0x2 selection map, 0x4 video wrapper, 0x8 view model, 0x10 full rebind.
        MediaVideoWrapper videoWrapper = this.videoWrapper;
        VideoViewModel viewModel = this.viewModel;

        ThumbnailDetail thumbnail = null;
        String dateTextValue = null;
        String label = null;
        MediaVideo mediaVideo = null;
        int mediaType = 0;
        int videoId = 0;
        int deleteVisibility = 0;
        int coverImageVisibility = 0;
        int coverViewVisibility = 0;
        int nameVisibility = 0;
        int sizeVisibility = 0;
        int labelVisibility = 0;
        long timestamp = 0L;
        long clipSize = 0L;
        long byteRate = 0L;

        // 0x1e covers the map, wrapper, model and full bits. videoId is needed by the selection
        // lookup below, which uses the same mask, so it is derived here even when only the map
        // changed.
        if ((dirtyFlags & 0x1eL) != 0L) {
            // 0x14 means the wrapper changed or a full rebind is due; only then are the wrapper's
            // display values worked out.
            if ((dirtyFlags & 0x14L) != 0L) {
                boolean deleteShown = false;
                if (videoWrapper != null) {
                    thumbnail = new ThumbnailDetail(videoWrapper.getVideo().getUri(), videoWrapper.getVideo().getRepairState());
                    dateTextValue = videoWrapper.getDateText();
                    deleteShown = videoWrapper.getDeleteVisible();
                }
                // With no wrapper, or when getDeleteVisible is false, the delete icon is
                // INVISIBLE.
                deleteVisibility = deleteShown ? View.VISIBLE : View.INVISIBLE;
            }
            if (videoWrapper != null) {
                mediaVideo = videoWrapper.getVideo();
            }
            if ((dirtyFlags & 0x14L) != 0L) {
                if (mediaVideo != null) {
                    label = mediaVideo.getResolution();
                    timestamp = mediaVideo.getDuration();
                    clipSize = mediaVideo.getSize();
                    // An empty resolution makes resolutionText GONE. For byteRate, clipSize
                    // 5000000 with timestamp 10000 gives 5000000 * 1000 / 10000 = 500000, and a
                    // timestamp of 0 gives 0 instead of a division by zero.
                    labelVisibility = label.isEmpty() ? View.GONE : View.VISIBLE;
                    // The bytes per second of the video.
                    byteRate = timestamp > 0L ? clipSize * 1000L / timestamp : 0L;
                    mediaType = mediaVideo.getRepairState();
                }
                // The size text shows only for a positive clipSize. mediaType 1 (a broken
                // video) shows the fix button, and any nonzero type shows both cover views. Type 0
                // removes coverImage (GONE) but only hides coverView.
                sizeVisibility = clipSize > 0L ? View.VISIBLE : View.GONE;
                nameVisibility = mediaType == 1 ? View.VISIBLE : View.INVISIBLE;
                coverViewVisibility = mediaType != 0 ? View.VISIBLE : View.INVISIBLE;
                coverImageVisibility = mediaType != 0 ? View.VISIBLE : View.GONE;
            }
            // With no video the id is 0, so the selection lookup uses key 0.
            videoId = mediaVideo != null ? mediaVideo.getId() : 0;
        }

        boolean selectMode = false;
        boolean checked = false;
        int selectBoxVisibility = 0;
        if ((dirtyFlags & 0x1fL) != 0L) {
            // 0x1d covers the edit-mode, wrapper, model and full bits: each of these can change
            // the select-box or icon visibility.
            if ((dirtyFlags & 0x1dL) != 0L) {
                ObservableBoolean selectModeField = viewModel != null ? viewModel.isEditMode() : null;
                // Keeps local field 0 listening to the current model's edit-mode observable; its
                // changes arrive in onFieldChange as localFieldId 0.
                updateRegistration(0, selectModeField);
                if (selectModeField != null) {
                    selectMode = selectModeField.get();
                }
                // The visibility stays 0 (VISIBLE) in select mode and becomes INVISIBLE otherwise.
                // It is computed only for the 0x19 bits, which are the same bits the apply step
                // below checks.
                if ((dirtyFlags & 0x19L) != 0L && !selectMode) {
                    selectBoxVisibility = View.INVISIBLE;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0L) {
                androidx.databinding.ObservableArrayMap selectedMap = viewModel != null ? viewModel.getSelectedMap() : null;
                // Registering with the map listener sends map changes to onChangeSelectionField as
                // bit 0x2.
                updateRegistration(1, selectedMap, ViewDataBinding.CREATE_MAP_LISTENER);
                // A null map or a missing key unboxes to false, so the row shows as unchecked.
                checked = ViewDataBinding.safeUnbox(selectedMap != null
                        ? (Boolean) selectedMap.getOrDefault(Integer.valueOf(videoId), null) : null);
            }
        }

        int statusVisibility = 0;
        int playVisibility = 0;
        // In select mode statusIcon is GONE and playIcon INVISIBLE. Otherwise type 0 shows both,
        // type 1 hides both, and any other nonzero type hides only the status icon.
        if ((dirtyFlags & 0x1dL) != 0L) {
            boolean hideStatus = true;
            boolean hidePlay = true;
            if (!selectMode) {
                // Outside select mode the icons follow the media type.
                if (videoWrapper != null) {
                    // When the mask is only 0x1, the first block was skipped, so the video and its
                    // type are read again here.
                    mediaVideo = videoWrapper.getVideo();
                }
                if (mediaVideo != null) {
                    mediaType = mediaVideo.getRepairState();
                }
                hideStatus = mediaType != 0;
                hidePlay = mediaType == 1;
            }
            statusVisibility = hideStatus ? View.GONE : View.VISIBLE;
            playVisibility = hidePlay ? View.INVISIBLE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x1eL) != 0L) {
            // Writing only on a difference keeps the checkbox from being set to the state it
            // already has.
            if (this.selectBox.isChecked() != checked) {
                this.selectBox.setChecked(checked);
            }
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            this.selectBox.setVisibility(selectBoxVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0L) {
            // The listeners are attached only on a full rebind, which the constructor's
            // invalidateAll triggers.
            this.coverImage.setOnClickListener(onClickCallback1);
            this.playIcon.setOnClickListener(onClickCallback2);
        }
        if ((dirtyFlags & 0x14L) != 0L) {
            this.coverImage.setVisibility(coverImageVisibility);
            this.deleteIcon.setVisibility(deleteVisibility);
            // With no wrapper the thumbnail is null, so a null uri is passed to loadThumbnail.
            ViewBindingsKt.loadThumbnail(thumbnail != null ? thumbnail.getVideoUri() : null, this.thumbnailView);
            this.coverView.setVisibility(coverViewVisibility);
            this.nameText.setVisibility(nameVisibility);
            // label feeds both sizeText and resolutionText. sizeText then also gets the clip
            // size.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sizeText, label);
            this.sizeText.setVisibility(sizeVisibility);
            ViewBindingsKt.setSizeText(this.sizeText, clipSize);
            ViewBindingsKt.setFormattedTime(this.durationText, timestamp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, dateTextValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resolutionText, label);
            this.resolutionText.setVisibility(labelVisibility);
            ViewBindingsKt.setSizeText(this.bitrateText, byteRate);
            // The suffix is appended after setSizeText, so it follows whatever text that call
            // leaves in bitrateText.
            this.bitrateText.append("/s");
        }
        if ((dirtyFlags & 0x1dL) != 0L) {
            this.statusIcon.setVisibility(statusVisibility);
            this.playIcon.setVisibility(playVisibility);
            // shareIcon takes statusIcon's visibility, so both hide together in select mode and
            // for a nonzero type.
            this.shareIcon.setVisibility(statusVisibility);
        }
    }
}
