/*
 * Finds the views of the subtitle editing layout and hands them to EffectListBinding: cancel, save
 * and keyboard images, a text field, color, typeface and alignment controls with their groups, and
 * an opacity seek bar with its value text. It observes no data, so its binding cycle is flag
 * bookkeeping only: invalidateAll sets 1 and requests a rebind, executeBindings clears to 0, and
 * hasPendingBindings reports whether a pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class SubtitleEditBinding extends EffectListBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  /**
   * Starts with every bit set. invalidateAll() in the constructor replaces it with 1. hasPendingBindings() reports true for any
   * nonzero value.
   */
  public long pendingFlags = -1;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.cancelImageView, 1);
    viewIdMap.put(R.id.subtitleEditText, 2);
    viewIdMap.put(R.id.saveImageView, 3);
    viewIdMap.put(R.id.keyboardImageView, 4);
    viewIdMap.put(R.id.colorImageView, 5);
    viewIdMap.put(R.id.typefaceImageView, 6);
    viewIdMap.put(R.id.alignImageView, 7);
    viewIdMap.put(R.id.alignTopSpace, 8);
    viewIdMap.put(R.id.alignLeftImageView, 9);
    viewIdMap.put(R.id.alignCenterImageView, 10);
    viewIdMap.put(R.id.alignRightImageView, 11);
    viewIdMap.put(R.id.alignBottomSpace, 12);
    viewIdMap.put(R.id.alignGroup, 13);
    viewIdMap.put(R.id.opacityTextView, 14);
    viewIdMap.put(R.id.opacitySeekBar, 15);
    viewIdMap.put(R.id.opacityValueTextView, 16);
    viewIdMap.put(R.id.colorRecyclerView, 17);
    viewIdMap.put(R.id.colorBottomSpace, 18);
    viewIdMap.put(R.id.colorGroup, 19);
    viewIdMap.put(R.id.typefaceRecyclerView, 20);
  }

  /**
   * The array has 21 slots: index 0 for the root and 1 to 20 for the ids in viewIdMap.
   */
  public SubtitleEditBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // The layout's views are looked up once and handed to the private constructor.
    this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, viewIdMap));
  }

  /**
   * The cast order must follow EffectListBinding's parameter order; swapping two ImageViews still
   * compiles but puts the wrong view in a field.
   */
  private SubtitleEditBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root,
        (ImageView)bindings[10],
        (Group)bindings[13],
        (ImageView)bindings[7],
        (ImageView)bindings[9],
        (ImageView)bindings[11],
        (ImageView)bindings[1],
        (Group)bindings[19],
        (ImageView)bindings[5],
        (RecyclerView)bindings[17],
        (ImageView)bindings[4],
        (SeekBar)bindings[15],
        (TextView)bindings[16],
        (ImageView)bindings[3],
        (EditText)bindings[2],
        (ImageView)bindings[6],
        (RecyclerView)bindings[20]);
    Space alignBottomSpace = (Space)bindings[12];
    Space alignTopSpace = (Space)bindings[8];
    Space colorBottomSpace = (Space)bindings[18];
    TextView opacityTextView = (TextView)bindings[14];
    ((ConstraintLayout)bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean onFieldChange(int fieldId, int localFieldId, Object obj) {
    // Returns false for every field, so no change can schedule a rebind from here.
    return false;
  }

  @Override
  public final void executeBindings() {
    // Only clears the flags; no view is touched, so a rebind has no visible effect.
    synchronized (this) {
    this.pendingFlags = 0L;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
    this.pendingFlags = 1L;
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
    // Reports every id as bound and keeps no reference to the value.
    boolean isSet = true;
    boolean variableSet = isSet;
    return variableSet;
  }
}
