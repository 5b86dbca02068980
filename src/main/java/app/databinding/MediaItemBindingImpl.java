/*
 * Fills one media picker cell from a media item and a selector model, and redraws only the views
 * whose inputs changed. Setting the media, setting the selector, a change to the selector's
 * showLabel flag and invalidateAll each put a bit into mDirtyFlags. executeBindings then takes and
 * clears the mask under the lock and uses it to choose which of three view groups to recompute.
 * Observer slot 0 watches showLabel, and its changes arrive in onFieldChange.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.recorder.storage.media.MediaType;
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract;
import com.synerix.android.screen.recorder.ui.view.SquareImageView;
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSelectorViewModel;
import com.synerix.android.screen.recorder.util.ViewBindingsKt;
import androidx.appcompat.content.res.AppCompatResources;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class MediaItemBindingImpl extends MediaItemBinding {

    /**
     * Bits: 0x1 means showLabel changed, 0x2 media set, 0x4 selector set, 0x8 invalidateAll. The
     * initial -1 passes every mask, so the first rebind recomputes everything.
     */
    public long mDirtyFlags = -1L;

    public MediaItemBindingImpl(@NonNull final View root, @Nullable final DataBindingComponent bindingComponent) {
        // No id map is passed; the six slots hold the root CardView at 0 and the five child views
        // at 1 to 5.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
    }

    private MediaItemBindingImpl(final View root, final DataBindingComponent bindingComponent, final Object[] bindings) {
        super(bindingComponent, root
                , (CardView) bindings[0]
                , (TextView) bindings[4]
                , (SquareImageView) bindings[1]
                , (ImageView) bindings[5]
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
        );
        this.cardRoot.setTag(null);
        this.labelText.setTag(null);
        this.thumbnail.setTag(null);
        this.selectIcon.setTag(null);
        this.durationText.setTag(null);
        this.typeIcon.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x8 overlaps all three masks (0xa, 0xd and 0xe), so it forces every view group to be
            // recomputed. Assigning instead of ORing therefore drops no pending work.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared under the lock, so a setter that runs during this
            // pass sets a fresh bit, and the next rebind picks it up instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MediaWrapperContract media = mMedia;
        MediaSelectorViewModel selector = mSelector;
        int selectIconVisibility = 0;
        Uri thumbnailUri;
        int durationVisibility;
        Drawable typeIconDrawable;
        long mediaFlags;
        // values that depend on the media only
        if ((dirtyFlags & 0xeL) != 0L && (mediaFlags = dirtyFlags & 0xaL) != 0L) {
            MediaType mediaType;
            if (media != null) {
                mediaType = media.getMediaType();
                thumbnailUri = media.getUri();
            } else {
                mediaType = null;
                thumbnailUri = null;
            }
            // A null media leaves mediaType null, so it counts as not a video: the duration is
            // hidden and the image source icon is shown.
            boolean isVideo = mediaType == MediaType.VIDEO;
            if (mediaFlags != 0L) {
                if (isVideo) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x4000L;
                }
            }
            durationVisibility = isVideo ? View.VISIBLE : View.GONE;
            Context context;
            int iconRes;
            if (isVideo) {
                context = typeIcon.getContext();
                iconRes = R.drawable.ic_edit_video_source;
            } else {
                context = typeIcon.getContext();
                iconRes = R.drawable.ic_edit_image_source;
            }
            typeIconDrawable = AppCompatResources.getDrawable(context, iconRes);
        } else {
            typeIconDrawable = null;
            thumbnailUri = null;
            durationVisibility = 0;
        }
        int labelVisibility;
        Drawable selectIconBackground;
        Drawable labelBackground;
        Drawable selectIconDrawable;
        // values that depend on the selector
        if ((dirtyFlags & 0xfL) != 0L) {
            int iconVisibility;
            if ((dirtyFlags & 0xdL) != 0L) {
                ObservableBoolean showLabel;
                if (selector != null) {
                    showLabel = selector.showLabel;
                } else {
                    showLabel = null;
                }
                // Points observer slot 0 at the current selector's showLabel, or clears it when
                // there is no selector, so that a later set() on that flag reaches onFieldChange.
                updateRegistration(0, showLabel);
                boolean showLabelValue;
                if (showLabel != null) {
                    showLabelValue = showLabel.get();
                } else {
                    showLabelValue = false;
                }
                if ((dirtyFlags & 0xdL) != 0L) {
                    if (showLabelValue) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                    }
                }
                // The label and the select icon are opposites: showLabel true gives a VISIBLE
                // label and a GONE icon, while false or a missing selector gives a GONE label and
                // a VISIBLE icon.
                labelVisibility = showLabelValue ? View.VISIBLE : View.GONE;
                iconVisibility = showLabelValue ? View.GONE : View.VISIBLE;
            } else {
                labelVisibility = 0;
                iconVisibility = 0;
            }
            if ((dirtyFlags & 0xeL) != 0L) {
                boolean isSelected = false;
                if (selector != null) {
                    // Selection is read only on media, selector or full rebinds. A selection
                    // change inside the selector sets no bit by itself, so it shows only after one
                    // of those.
                    isSelected = selector.isSelected(media);
                }
                if ((dirtyFlags & 0xeL) != 0L) {
                    if (isSelected) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                    }
                }
                // Selected cells get the check drawable and orange backgrounds on both the label
                // and the icon; unselected cells get no check drawable and gray backgrounds.
                selectIconDrawable = isSelected ? AppCompatResources.getDrawable(selectIcon.getContext(), R.drawable.ic_select_item) : null;
                Context context = labelText.getContext();
                labelBackground = isSelected ? AppCompatResources.getDrawable(context, R.drawable.small_round_orange_bg)
                        : AppCompatResources.getDrawable(context, R.drawable.small_round_gray_bg);
                selectIconBackground = isSelected ? AppCompatResources.getDrawable(selectIcon.getContext(), R.drawable.small_round_orange_bg)
                        : AppCompatResources.getDrawable(selectIcon.getContext(), R.drawable.small_round_gray_bg);
                selectIconVisibility = iconVisibility;
            } else {
                selectIconVisibility = iconVisibility;
                selectIconDrawable = null;
                selectIconBackground = null;
                labelBackground = null;
            }
        } else {
            labelVisibility = 0;
            selectIconDrawable = null;
            selectIconBackground = null;
            labelBackground = null;
        }
        // The writes are grouped by the same masks used above, so each view is touched only when
        // one of its inputs changed.
        if ((0xeL & dirtyFlags) != 0L) {
            this.labelText.setBackground(labelBackground);
            this.selectIcon.setImageDrawable(selectIconDrawable);
            this.selectIcon.setBackground(selectIconBackground);
        }
        if ((dirtyFlags & 0xdL) != 0L) {
            this.labelText.setVisibility(labelVisibility);
            this.selectIcon.setVisibility(selectIconVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0L) {
            ViewBindingsKt.loadThumbnail(thumbnailUri, this.thumbnail);
            this.durationText.setVisibility(durationVisibility);
            this.typeIcon.setImageDrawable(typeIconDrawable);
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Id 20 stores the media directly and marks bit 0x2, with no setter of its own. Id 23 goes
        // through setSelector. Any other id returns false, so the caller knows it was not
        // accepted.
        if (20 == variableId) {
            this.mMedia = (MediaWrapperContract) variable;
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(20);
            requestRebind();
        }
        else if (23 == variableId) {
            this.setSelector((MediaSelectorViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public final void setSelector(@Nullable final MediaSelectorViewModel Selector) {
        this.mSelector = Selector;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelectorShowLabel((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 counts. Returning true tells the base class that a rebind is needed, and bit
     * 0x1 limits that rebind to the label and icon visibility.
     */
    private boolean onChangeSelectorShowLabel(ObservableBoolean selectorShowLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
