/*
 * Keeps the edit panel's buttons in step with nine ObservableBoolean fields of an
 * EditFragmentModel and forwards taps to the models. Setters and observable changes set bits in
 * mDirtyFlags under a lock and request a rebind. executeBindings takes and clears those bits,
 * re-reads only the booleans whose bits are set, and re-registers on them. It then writes the
 * affected views: top icons switched between plain and edited drawables, visibilities, and the
 * main panel's alpha and enabled state. Click listeners are installed only on a full invalidate,
 * and the EditMainModel takes part only in the click path through onClick.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.preview.DiscreteSeekBar;
import com.synerix.android.lib.media.fulleditor.preview.model.EditFragmentModel;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

/**
 * Binds the edit panel to an EditFragmentModel and an EditMainModel. Implementing
 * ClickListener.ClickHandler routes all eleven click callbacks through _internalCallbackOnClick, keyed
 * by the id each ClickListener was built with.
 */
public final class EditPanelBinding extends EditFragmentBinding implements ClickListener.ClickHandler {

  /**
   * Maps the layout ids of views with no bound expression to slots 17 to 25 of the 26-entry array
   * that mapBindings fills. These slot numbers are the indexes the private constructor casts from,
   * so changing a number here without changing that cast hands it the wrong view; for example,
   * slot 19 must stay the DiscreteSeekBar.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.video_control_container, 17);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.left_time, 18);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.video_seek, 19);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.right_time, 20);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.rvConcatVideo, 21);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivVideoAdd, 22);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.sv_panel, 23);
    sViewsWithIds.put(com.yalantis.ucrop.R.id.line1, 24);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.rvTransition, 25);
  }
  /**
   * Space (slot 16), cropLabel (slot 4) and speedImage (slot 5) are read from the array only here
   * and are not passed to the base constructor; executeBindings sets the space's and speedImage's
   * visibility and cropLabel's top icon.
   */
  @NonNull
  public final Space space;
  @NonNull
  public final TextView cropLabel;
  @NonNull
  public final ImageView speedImage;
  // The panel's views under the names that this binding works with; the base holds the same
  // views (by slot) under its own names.
  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final ImageView transitionView;
  @NonNull
  public final TextView cutView;
  @NonNull
  public final FrameLayout mainPanel;
  @NonNull
  public final TextView backView;
  @NonNull
  public final TextView filterView;
  @NonNull
  public final TextView durationView;
  @NonNull
  public final TextView playText;
  @NonNull
  public final TextView optionText;
  @NonNull
  public final TextView leftText;
  @NonNull
  public final TextView speedView;
  @NonNull
  public final TextView rotateView;
  /**
   * One listener per clickable view, each built in the constructor with this binding and an id
   * from 1 to 11. The id is the value onClick switches on, and the 0x800 block of executeBindings
   * decides which view gets which listener; for example, mCallback1 goes to transitionView.
   */
  @Nullable
  public final ClickListener mCallback7;
  @Nullable
  public final ClickListener mCallback3;
  @Nullable
  public final ClickListener mCallback10;
  @Nullable
  public final ClickListener mCallback8;
  @Nullable
  public final ClickListener mCallback4;
  @Nullable
  public final ClickListener mCallback11;
  @Nullable
  public final ClickListener mCallback5;
  @Nullable
  public final ClickListener mCallback1;
  @Nullable
  public final ClickListener mCallback9;
  @Nullable
  public final ClickListener mCallback6;
  @Nullable
  public final ClickListener mCallback2;

  /**
   * Lets mapBindings walk the inflated root and fill 26 slots, finding slots 17 to 25 through
   * sViewsWithIds. It then hands the filled array to the private constructor, which pulls every
   * view from it. A null component is passed through as is.
   */
  public EditPanelBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, null, sViewsWithIds));
  }
  private EditPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type at that slot in the layout, or it throws while the
    // binding is built. The argument order is fixed by the base constructor's parameters, and
    // slots 4, 5, 16, 17 and 23 are not passed.
    super(bindingComponent, root
        , (FrameLayout) bindings[3]
        , (TextView) bindings[14]
        , (TextView) bindings[7]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[15]
        , (TextView) bindings[6]
        , (ImageView) bindings[1]
        , (ImageView) bindings[22]
        , (TextView) bindings[18]
        , (LinearLayout) bindings[24]
        , (TextView) bindings[8]
        , (TextView) bindings[11]
        , (TextView) bindings[20]
        , (TextView) bindings[12]
        , (RecyclerView) bindings[21]
        , (RecyclerView) bindings[25]
        , (TextView) bindings[13]
        , (TextView) bindings[10]
        , (TextView) bindings[9]
        , (TextView) bindings[2]
        , (DiscreteSeekBar) bindings[19]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.transitionView = (ImageView) bindings[1];
    this.cutView = (TextView) bindings[2];
    this.mainPanel = (FrameLayout) bindings[3];
    this.backView = (TextView) bindings[7];
    this.filterView = (TextView) bindings[8];
    this.durationView = (TextView) bindings[9];
    this.playText = (TextView) bindings[10];
    this.optionText = (TextView) bindings[11];
    this.leftText = (TextView) bindings[12];
    this.speedView = (TextView) bindings[13];
    this.rotateView = (TextView) bindings[14];
    // Sets the plain view tag to null on each bound view; the binding itself is stored on root
    // under a separate key below.
    this.backView.setTag(null);
    this.mainPanel.setTag(null);
    this.durationView.setTag(null);
    this.rootLayout.setTag(null);
    this.startText.setTag(null);
    this.filterView.setTag(null);
    this.transitionView.setTag(null);
    this.space = (Space) bindings[16];
    this.space.setTag(null);
    this.cropLabel = (TextView) bindings[4];
    this.cropLabel.setTag(null);
    this.speedImage = (ImageView) bindings[5];
    this.speedImage.setTag(null);
    this.playText.setTag(null);
    this.endText.setTag(null);
    this.rotateView.setTag(null);
    this.speedView.setTag(null);
    this.leftText.setTag(null);
    this.optionText.setTag(null);
    this.cutView.setTag(null);
    // Stores this binding on the root under R.id.dataBinding, the key DataBindingUtil.getBinding
    // reads to find an existing binding for a view.
    root.setTag(R.id.dataBinding, this);
    // The listeners are built before invalidateAll so they are already in place when the first
    // pass with bit 0x800 hands them to setOnClickListener.
    mCallback7 = new ClickListener(this, 7);
    mCallback3 = new ClickListener(this, 3);
    mCallback10 = new ClickListener(this, 10);
    mCallback8 = new ClickListener(this, 8);
    mCallback4 = new ClickListener(this, 4);
    mCallback11 = new ClickListener(this, 11);
    mCallback5 = new ClickListener(this, 5);
    mCallback1 = new ClickListener(this, 1);
    mCallback9 = new ClickListener(this, 9);
    mCallback6 = new ClickListener(this, 6);
    mCallback2 = new ClickListener(this, 2);
    // Replaces the all-ones value the field initializer gave mDirtyFlags with 0x800 and requests
    // the first rebind.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x800L;
    }
    requestRebind();
  }

  /**
   * Stays true from any setter, observable change or invalidateAll until executeBindings zeroes
   * the flags; the check takes the same lock those writers use.
   */
  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Accepts only id 24 for the fragment model and id 5 for the main model, the same ids the
   * setters pass to notifyPropertyChanged. An object of the wrong type for a known id throws
   * ClassCastException from the cast; any other id returns false and changes nothing.
   */
  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (24 == variableId) {
      setFragmentModel((EditFragmentModel) variable);
    }
    else if (5 == variableId) {
      setMainModel((EditMainModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * A null model is allowed, and executeBindings then reads every boolean as false. Bit 0x400 lies
   * in every mask that reads the model, so all nine booleans are fetched again from the new model
   * and re-registered. This also stops updates from the old model's fields.
   */
  @Override
  public final void setFragmentModel(@Nullable EditFragmentModel FragmentModel) {
    this.mFragmentModel = FragmentModel;
    synchronized(this) {
      mDirtyFlags |= 0x400L;
    }
    notifyPropertyChanged(24);
    super.requestRebind();
  }
  /**
   * Bit 0x200 is outside 0xdff and outside every other mask in executeBindings, so this setter
   * redraws nothing; the model is read only when onClick runs.
   */
  @Override
  public final void setMainModel(@Nullable EditMainModel MainModel) {
    this.mMainModel = MainModel;
    synchronized(this) {
      mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  /**
   * localFieldId is the slot that executeBindings passed to updateRegistration: 0 isMusicVisible,
   * 1 isRatioVisible, 2 isTitleVisible, 3 isEditorVisible, 4 isStickerVisible, 5 isTrimVisible, 6
   * isCropVisible, 7 isDurationVisible, 8 isSpeedVisible. A change in slot n with fieldId 0, which
   * ObservableBoolean reports on set, ORs bit 1<<n into the flags and returns true so a rebind is
   * requested. Other fieldIds and slots return false.
   */
  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    switch (localFieldId) {
      case 0 :
        if (fieldId == 0) {
          synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
        }
        return false;
      case 1 :
        return onSpeedEnabledChanged(fieldId);
      case 2 :
        return onDurationEnabledChanged(fieldId);
      case 3 :
        return onCutEnabledChanged(fieldId);
      case 4 :
        return onTrimEnabledChanged3(fieldId);
      case 5 :
        return onCropEnabledChanged(fieldId);
      case 6 :
        return onRotateEnabledChanged(fieldId);
      case 7 :
        return onMuteEnabledChanged(fieldId);
      case 8 :
        return onFilterEnabledChanged(fieldId);
    }
    return false;
  }
  /**
   * Called for slot 1, isRatioVisible. Bit 0x2 lies only in mask 0xc02, so the change reloads
   * speedView's top icon and touches no other view.
   */
  public final boolean onSpeedEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 2, isTitleVisible; bit 0x4 is only in mask 0xc04, which reloads durationView's
   * top icon.
   */
  public final boolean onDurationEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 3, isEditorVisible; bit 0x8 reaches only the 0xc08 blocks, which reload
   * cutView's top icon.
   */
  public final boolean onCutEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 4, isStickerVisible; bit 0x10 drives the 0xc10 blocks, which set four
   * visibilities at once.
   */
  public final boolean onTrimEnabledChanged3(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 5, isTrimVisible; bit 0x20 reaches only mask 0xc20, which reloads cropLabel's
   * top icon.
   */
  public final boolean onCropEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 6, isCropVisible; bit 0x40 reaches only mask 0xc40, which reloads rotateView's
   * top icon.
   */
  public final boolean onRotateEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 7, isDurationVisible; bit 0x80 reaches only mask 0xc80, which sets the main
   * panel's alpha and enabled state.
   */
  public final boolean onMuteEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
  /**
   * Called for slot 8, isSpeedVisible; bit 0x100 reaches only mask 0xd00, which sets speedImage's
   * visibility.
   */
  public final boolean onFilterEnabledChanged(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  /**
   * Takes the pending bits and zeroes them under the lock before touching any view. A change that
   * lands during the pass then sets fresh bits and requests its own later pass instead of being
   * wiped.
   */
  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Defaults used when the model or one of its fields is null: each boolean then reads false.
    ObservableBoolean fragmentModelIsMusicVisible = null;
    boolean isMusicVisible = false;
    Drawable filterDrawable = null;
    ObservableBoolean fragmentModelIsRatioVisible = null;
    boolean isRatioVisible = false;
    Drawable speedDrawable = null;
    ObservableBoolean fragmentModelIsTitleVisible = null;
    boolean isTitleVisible = false;
    Drawable durationDrawable = null;
    ObservableBoolean fragmentModelIsEditorVisible = null;
    boolean isEditorVisible = false;
    Drawable cutDrawable = null;
    ObservableBoolean fragmentModelIsStickerVisible = null;
    boolean isStickerVisible = false;
    int stickerShownVisibility = 0;
    int stickerHiddenVisibility = 0;
    ObservableBoolean fragmentModelIsTrimVisible = null;
    boolean isTrimVisible = false;
    Drawable cropDrawable = null;
    ObservableBoolean fragmentModelIsCropVisible = null;
    boolean isCropVisible = false;
    Drawable rotateDrawable = null;
    ObservableBoolean fragmentModelIsDurationVisible = null;
    boolean isDurationVisible = false;
    float mainPanelAlpha = 0;
    boolean mainPanelEnabled = false;
    ObservableBoolean fragmentModelIsSpeedVisible = null;
    boolean isSpeedVisible = false;
    int speedImageVisibility = 0;
    EditFragmentModel fragmentModel = mFragmentModel;

    // Mask 0xdff holds bits 0 to 8, 0x400 and 0x800 but not 0x200, so a pass caused only by
    // setMainModel skips every read of the fragment model.
    if ((dirtyFlags & 0xdffL) != 0) {

        // Example: when isMusicVisible changes, onFieldChange sets 0x1. Since 0x1 & 0xc01 is
        // nonzero, this block re-reads the value and loads the filter icon, while 0x1 & 0xc02 is
        // zero and the speed icon is left alone.
        if ((dirtyFlags & 0xc01L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsMusicVisible = fragmentModel.isMusicVisible;
                }
                // Moves the slot 0 listener onto the current observable, or drops it when the
                // model or field is null, so a replaced model's old field no longer triggers
                // passes.
                updateRegistration(0, fragmentModelIsMusicVisible);

                if (fragmentModelIsMusicVisible != null) {
                    isMusicVisible = fragmentModelIsMusicVisible.get();
                }
            if((dirtyFlags & 0xc01L) != 0) {
                if(isMusicVisible) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
                // True picks the edited filter drawable and false the plain one; the drawable is
                // resolved with filterView's own context.
                filterDrawable = AppCompatResources.getDrawable(filterView.getContext(), isMusicVisible ? R.drawable.editor_icon_filter_edited : R.drawable.editor_icon_filter);
        }

        if ((dirtyFlags & 0xc02L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsRatioVisible = fragmentModel.isRatioVisible;
                }
                updateRegistration(1, fragmentModelIsRatioVisible);

                if (fragmentModelIsRatioVisible != null) {
                    isRatioVisible = fragmentModelIsRatioVisible.get();
                }
            if((dirtyFlags & 0xc02L) != 0) {
                if(isRatioVisible) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
                // isRatioVisible, not a speed flag, chooses between the edited and plain speed
                // icons.
                speedDrawable = AppCompatResources.getDrawable(speedView.getContext(), isRatioVisible ? R.drawable.editor_icon_speed_edited : R.drawable.editor_icon_speed);
        }

        if ((dirtyFlags & 0xc04L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsTitleVisible = fragmentModel.isTitleVisible;
                }
                updateRegistration(2, fragmentModelIsTitleVisible);

                if (fragmentModelIsTitleVisible != null) {
                    isTitleVisible = fragmentModelIsTitleVisible.get();
                }
            if((dirtyFlags & 0xc04L) != 0) {
                if(isTitleVisible) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
                // isTitleVisible chooses durationView's icon in the same edited-or-plain way.
                durationDrawable = AppCompatResources.getDrawable(durationView.getContext(), isTitleVisible ? R.drawable.editor_icon_duration_edited : R.drawable.editor_icon_duration);
        }

        if ((dirtyFlags & 0xc08L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsEditorVisible = fragmentModel.isEditorVisible;
                }
                updateRegistration(3, fragmentModelIsEditorVisible);

                if (fragmentModelIsEditorVisible != null) {
                    isEditorVisible = fragmentModelIsEditorVisible.get();
                }
            if((dirtyFlags & 0xc08L) != 0) {
                if(isEditorVisible) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
                cutDrawable = AppCompatResources.getDrawable(cutView.getContext(), isEditorVisible ? R.drawable.editor_icon_cut_edited : R.drawable.editor_icon_cut);
        }

        if ((dirtyFlags & 0xc10L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsStickerVisible = fragmentModel.isStickerVisible;
                }
                updateRegistration(4, fragmentModelIsStickerVisible);

                if (fragmentModelIsStickerVisible != null) {
                    isStickerVisible = fragmentModelIsStickerVisible.get();
                }
            if((dirtyFlags & 0xc10L) != 0) {
                if(isStickerVisible) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000000L;
                }
            }
                // One boolean yields two opposite visibilities. True gives durationView and space
                // 0 (View.VISIBLE) and speedView and cutView 8 (View.GONE); false swaps them, so
                // exactly one of the two pairs shows.
                stickerShownVisibility = (isStickerVisible) ? (0) : (8);
                stickerHiddenVisibility = (isStickerVisible) ? (8) : (0);
        }

        if ((dirtyFlags & 0xc20L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsTrimVisible = fragmentModel.isTrimVisible;
                }
                updateRegistration(5, fragmentModelIsTrimVisible);

                if (fragmentModelIsTrimVisible != null) {
                    isTrimVisible = fragmentModelIsTrimVisible.get();
                }
            if((dirtyFlags & 0xc20L) != 0) {
                if(isTrimVisible) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                // isTrimVisible chooses cropLabel's icon, and below isCropVisible chooses
                // rotateView's.
                cropDrawable = AppCompatResources.getDrawable(cropLabel.getContext(), isTrimVisible ? R.drawable.editor_icon_crop_edited : R.drawable.editor_icon_crop);
        }

        if ((dirtyFlags & 0xc40L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsCropVisible = fragmentModel.isCropVisible;
                }
                updateRegistration(6, fragmentModelIsCropVisible);

                if (fragmentModelIsCropVisible != null) {
                    isCropVisible = fragmentModelIsCropVisible.get();
                }
            if((dirtyFlags & 0xc40L) != 0) {
                if(isCropVisible) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
                rotateDrawable = AppCompatResources.getDrawable(rotateView.getContext(), isCropVisible ? R.drawable.editor_icon_rotate_edited : R.drawable.editor_icon_rotate);
        }

        if ((dirtyFlags & 0xc80L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsDurationVisible = fragmentModel.isDurationVisible;
                }
                updateRegistration(7, fragmentModelIsDurationVisible);

                if (fragmentModelIsDurationVisible != null) {
                    isDurationVisible = fragmentModelIsDurationVisible.get();
                }
            if((dirtyFlags & 0xc80L) != 0) {
                if(isDurationVisible) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                }
            }
                // True dims the main panel to 0.3 alpha and disables it; false restores full alpha
                // and enables it. A null model reads as false, so the panel stays usable.
                mainPanelEnabled = !isDurationVisible;
                mainPanelAlpha = (isDurationVisible) ? (0.3f) : (1f);
        }

        if ((dirtyFlags & 0xd00L) != 0) {
                if (fragmentModel != null) {
                    fragmentModelIsSpeedVisible = fragmentModel.isSpeedVisible;
                }
                updateRegistration(8, fragmentModelIsSpeedVisible);

                if (fragmentModelIsSpeedVisible != null) {
                    isSpeedVisible = fragmentModelIsSpeedVisible.get();
                }
            if((dirtyFlags & 0xd00L) != 0) {
                if(isSpeedVisible) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
                // speedImage is shown (0) only when isSpeedVisible is true and is gone (8)
                // otherwise, including for a null model.
                speedImageVisibility = (isSpeedVisible) ? (0) : (8);
        }
    }
    // Bit 0x800 is set only by invalidateAll, so listeners go on during the first pass and after
    // each full invalidate, not on model or field changes. mCallback1 on transitionView is the one
    // whose taps go to the main model.
    if ((dirtyFlags & 0x800L) != 0) {
        this.backView.setOnClickListener(mCallback3);
        this.durationView.setOnClickListener(mCallback5);
        this.startText.setOnClickListener(mCallback11);
        this.filterView.setOnClickListener(mCallback4);
        this.transitionView.setOnClickListener(mCallback1);
        this.playText.setOnClickListener(mCallback6);
        this.endText.setOnClickListener(mCallback9);
        this.speedView.setOnClickListener(mCallback10);
        this.leftText.setOnClickListener(mCallback8);
        this.optionText.setOnClickListener(mCallback7);
        this.cutView.setOnClickListener(mCallback2);
    }
    if ((dirtyFlags & 0xc80L) != 0) {
        // View.setAlpha exists from API level 11, so below that only the enabled state is applied.
        if(getBuildSdkInt() >= 11) {
            this.mainPanel.setAlpha(mainPanelAlpha);
        }
        this.mainPanel.setEnabled(mainPanelEnabled);
    }
    // Each view write sits behind the same mask as the block that computed its value. A view is
    // therefore touched only when its source bit, the fragment-model bit or the full-invalidate
    // bit is set.
    if ((dirtyFlags & 0xc04L) != 0) {
        TextViewBindingAdapter.setDrawableTop(this.durationView, durationDrawable);
    }
    if ((dirtyFlags & 0xc10L) != 0) {
        this.durationView.setVisibility(stickerShownVisibility);
        this.space.setVisibility(stickerShownVisibility);
        this.speedView.setVisibility(stickerHiddenVisibility);
        this.cutView.setVisibility(stickerHiddenVisibility);
    }
    if ((dirtyFlags & 0xc01L) != 0) {
        TextViewBindingAdapter.setDrawableTop(this.filterView, filterDrawable);
    }
    if ((dirtyFlags & 0xc20L) != 0) {
        TextViewBindingAdapter.setDrawableTop(this.cropLabel, cropDrawable);
    }
    if ((dirtyFlags & 0xd00L) != 0) {
        this.speedImage.setVisibility(speedImageVisibility);
    }
    if ((dirtyFlags & 0xc40L) != 0) {
        TextViewBindingAdapter.setDrawableTop(this.rotateView, rotateDrawable);
    }
    if ((dirtyFlags & 0xc02L) != 0) {
        TextViewBindingAdapter.setDrawableTop(this.speedView, speedDrawable);
    }
    if ((dirtyFlags & 0xc08L) != 0) {
        TextViewBindingAdapter.setDrawableTop(this.cutView, cutDrawable);
    }
  }

  /**
   * Runs with the id its listener was built with. Id 1 (transitionView) forwards the tapped view
   * to the main model and every other id to the fragment model. A null target model, or an id
   * outside 1 to 11, makes the tap do nothing.
   */
  @Override
  public final void onClick(int sourceId , View callbackArg_0) {
    // localize variables for thread safety
    EditMainModel mainModel = mMainModel;
    EditFragmentModel fragmentModel = mFragmentModel;

    switch(sourceId) {
      case 1: {
        if (mainModel != null) {
            mainModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 7: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 3: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 10: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 8: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 4: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 11: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 5: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 6: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 9: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        if (fragmentModel != null) {
            fragmentModel.onViewClick(callbackArg_0);
        }
        break;
      }
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
