/*
 * Shows or hides the picker's empty image and loading view from two Boolean LiveData values on a
 * MediaSelectorViewModel. A new model, a LiveData change or invalidateAll() sets bits in
 * pendingFlags and requests a rebind; executeBindings() then takes and clears the bits under the
 * lock and updates only the views whose bits are set. The LiveData observers are registered inside
 * executeBindings() and report back through onFieldChange(), so no change is seen before the first
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSelectorViewModel;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class ImageSelectorBindingImpl extends ImageSelectorBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  /**
   * Starts at -1 until the constructor's invalidateAll() replaces it with 8; every read and write
   * holds this object's lock.
   */
  public long pendingFlags = -1;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.rvImages, 3);
  }

  public ImageSelectorBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // The layout's views are looked up once and handed to the private constructor.
    this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
  }

  /**
   * mapBindings filled 4 slots: 0 is the root ConstraintLayout, 1 the loading view, 2 the empty
   * image and 3 the list. The root is tagged with this binding before invalidateAll() asks for the
   * first pass.
   */
  private ImageSelectorBindingImpl(View root, DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root,
        (ImageView)bindings[2],
        (VidmaLoadingView)bindings[1],
        (RecyclerView)bindings[3]);
    this.emptyImage.setTag(null);
    this.loadingView.setTag(null);
    ((ConstraintLayout)bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean onFieldChange(int fieldId, int localFieldId, Object obj) {
    // fieldId matches the slot given to updateLiveDataRegistration: 0 for emptyState, which sets
    // bit 1, and 1 for loadingState, which sets bit 2. Returning true lets the runtime schedule a
    // rebind; false drops the event.
    switch (fieldId) {
      case 0: {
        MutableLiveData<?> selectorModelEmptyState = (MutableLiveData<?>) obj;
        if (localFieldId == 0) {
          synchronized (this) {
            pendingFlags |= 1;
          }
          return true;
        }
        return false;
      }
      case 1: {
        MutableLiveData<?> selectorModelLoadingState = (MutableLiveData<?>) obj;
        return onChangeSelectorModelLoadingState(localFieldId);
      }
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    long pendingFlags = 0;
    synchronized (this) {
      pendingFlags = this.pendingFlags;
      this.pendingFlags = 0L;
    }
    // The model is read after the flags are cleared, so a setSelectorModel() that lands later sets
    // bit 4 again and gets its own pass.
    MediaSelectorViewModel selectorModel = this.mSelectorModel;
    int loadingViewVisibility = 0;
    int emptyImageVisibility;
    // Bit 1 is empty state, 2 is loading state, 4 is a new model, and 8 comes from invalidateAll(). 13 is
    // 8|4|1 and 14 is 8|4|2. For example, a new model leaves 4, which meets both masks. A loading
    // change alone leaves 2, and 2 & 13 is 0.
    if ((pendingFlags & 15L) != 0) {
      if ((pendingFlags & 13L) != 0) {
        MutableLiveData<Boolean> selectorModelEmptyState = null;
        if (selectorModel != null) {
          selectorModelEmptyState = selectorModel.emptyState;
        }
        // Moves slot 0's observer to the current model's emptyState; with a null model, null is
        // passed and slot 0 observes nothing.
        updateLiveDataRegistration(0, selectorModelEmptyState);
        // safeUnbox gives false for null, so a missing model or unset value hides the image: true
        // gives 0, visible, and false gives View.GONE.
        boolean selectorModelEmptyStateGetValue =
            safeUnbox(selectorModelEmptyState != null ? selectorModelEmptyState.getValue() : null);
        if ((pendingFlags & 13L) != 0) {
          pendingFlags |= selectorModelEmptyStateGetValue ? 128 : 64;
        }
        emptyImageVisibility = (selectorModelEmptyStateGetValue) ? 0 : View.GONE;
      } else {
        emptyImageVisibility = 0;
      }
      if ((pendingFlags & 14L) != 0) {
        MutableLiveData<Boolean> selectorModelLoadingState = null;
        if (selectorModel != null) {
          selectorModelLoadingState = selectorModel.loadingState;
        }
        updateLiveDataRegistration(1, selectorModelLoadingState);
        boolean selectorModelLoadingStateGetValue =
            safeUnbox(selectorModelLoadingState != null ? selectorModelLoadingState.getValue() : null);
        if ((pendingFlags & 14L) != 0) {
          pendingFlags |= selectorModelLoadingStateGetValue ? 32 : 16;
        }
        if (!selectorModelLoadingStateGetValue) {
          loadingViewVisibility = View.GONE;
        }
      }
    } else {
      // No bit in 15 also means neither mask below matches, so this value is never applied.
      emptyImageVisibility = 0;
    }
    // A view is set only when its mask matched, so a pass caused by the other LiveData leaves this
    // view as it was.
    if ((pendingFlags & 13L) != 0) {
        this.emptyImage.setVisibility(emptyImageVisibility);
    }
    if ((pendingFlags & 14L) != 0) {
        this.loadingView.setVisibility(loadingViewVisibility);
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
    // Bit 8 meets both masks in executeBindings(), so both views are recomputed.
    this.pendingFlags = 8L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (pendingFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable) {
    boolean hasBound = false;
    // Only id 16 is bound, through setSelectorModel(); any other id returns false and stores
    // nothing.
    if (16 == variableId) {
      setSelectorModel((MediaSelectorViewModel) variable);
      hasBound = true;
    }
    return hasBound;
  }

  @Override
  public final void setSelectorModel(@Nullable MediaSelectorViewModel selectorModel) {
    // The model is stored before bit 4 is set, so any executeBindings() that sees the bit reads the new model.
    this.mSelectorModel = selectorModel;
    synchronized (this) {
    this.pendingFlags|= 4L;
    }
    notifyPropertyChanged(16);
    requestRebind();
  }

  public final boolean onChangeSelectorModelLoadingState(int localFieldId) {
    if (localFieldId == 0) {
      synchronized (this) {
        pendingFlags |= 2;
        return true;
      }
    }
    return false;
  }
}
