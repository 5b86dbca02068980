/*
 * Binds the brush panel layout so that each of its seven tool buttons forwards taps to the current
 * BrushEditModel. The constructor maps the views, builds one ClickListener per button with ids 1
 * to 7, and calls invalidateAll; the first executeBindings then attaches those listeners. setModel
 * only swaps the model and sets its own dirty bit. Because onClick reads mModel at tap time, the
 * listeners never need rewiring. In mDirtyFlags, bit 0x2 means full rebind and bit 0x1 means the
 * model changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.preview.model.BrushEditModel;

import callback.ClickListener;
import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class BrushEditorBinding extends BrushEditBinding implements ClickListener.ClickHandler {

  @Nullable
  public static final SparseIntArray sViewIds = new SparseIntArray();

  static {
    sViewIds.put(R.id.ivCancel, 8);
    sViewIds.put(R.id.ivDone, 9);
    sViewIds.put(R.id.llBrush, 10);
    sViewIds.put(R.id.tvSize, 11);
    sViewIds.put(R.id.sizeSeekBar, 12);
    sViewIds.put(R.id.rvColor, 13);
  }

  @Nullable
  public final ClickListener mCallback5;

  @Nullable
  public final ClickListener mCallback6;

  @Nullable
  public final ClickListener mCallback3;

  @Nullable
  public final ClickListener mCallback4;

  @Nullable
  public final ClickListener mCallback1;

  @Nullable
  public final ClickListener mCallback2;

  @Nullable
  public final ClickListener mCallback7;

  public long mDirtyFlags = -1L;

  public BrushEditorBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // 14 slots: the root at 0, the tagged views at 1 to 7, and the ids from sViewIds at 8 to 13.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewIds));
  }

  private BrushEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
      , (ImageView) bindings[5]
      , (ImageView) bindings[4]
      , (ImageView) bindings[1]
      , (ImageView) bindings[7]
      , (ImageView) bindings[2]
      , (ImageView) bindings[6]
      , (ImageView) bindings[3]
      , (ImageView) bindings[8]
      , (ImageView) bindings[9]
      , (LinearLayout) bindings[10]
      , (RecyclerView) bindings[13]
      , (SeekBar) bindings[12]);
    // Clears the tags that mapBindings read for slots 1 to 7, so the views' tags are free again.
    this.colorButton.setTag(null);
    this.eraserButton.setTag(null);
    this.redoButton.setTag(null);
    this.sizeButton.setTag(null);
    this.toolIcon.setTag(null);
    this.toolIconAlt.setTag(null);
    this.undoButton.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    this.mCallback5 = new ClickListener(this, 5);
    this.mCallback6 = new ClickListener(this, 6);
    this.mCallback3 = new ClickListener(this, 3);
    this.mCallback4 = new ClickListener(this, 4);
    this.mCallback1 = new ClickListener(this, 1);
    this.mCallback2 = new ClickListener(this, 2);
    this.mCallback7 = new ClickListener(this, 7);
    // Must come after the listeners are created: it schedules executeBindings, which attaches
    // these fields to the buttons.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // 0x2 is the full-rebind bit; executeBindings attaches the click listeners only when it is
      // set.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // 23 is the same id that setModel announces through notifyPropertyChanged; any other id is
      // refused and returns false.
      if (23 == variableId) {
        setModel((BrushEditModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public final void setModel(@Nullable BrushEditModel Model) {
    this.mModel = Model;
    synchronized(this) {
      // Sets only the model bit, so the next executeBindings does no listener work; tap handling
      // picks up the new model by reading mModel itself.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Takes and clears the flags under the lock. A setModel that arrives during the rebind then
      // sets its bit afresh and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Example: after the constructor the flags are 0x2, so the seven listeners are set. A later
    // setModel leaves only 0x1, which fails this test and changes nothing.
    if ((dirtyFlags & 0x2L) != 0) {
      this.colorButton.setOnClickListener(this.mCallback5);
      this.eraserButton.setOnClickListener(this.mCallback4);
      this.redoButton.setOnClickListener(this.mCallback1);
      this.sizeButton.setOnClickListener(this.mCallback7);
      this.toolIcon.setOnClickListener(this.mCallback2);
      this.toolIconAlt.setOnClickListener(this.mCallback6);
      this.undoButton.setOnClickListener(this.mCallback3);
    }
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    // model != null
    boolean modelJavaLangObjectNull = false;
    // model
    BrushEditModel model = mModel;


    // mModel is read once into a local so that a concurrent setModel can't change it between the
    // null check and the call.
    modelJavaLangObjectNull = (model) != (null);
    // All seven sources call model.onToolClick with the clicked view. Unknown ids match no case and are
    // ignored.
    switch(sourceId) {
      case 5: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
      case 6: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
      case 3: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
      case 4: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
      case 1: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
      case 7: {
        if (modelJavaLangObjectNull) {
          model.onToolClick(callbackArg_0);
        }
        break;
      }
    }
  }
}
