/*
 * Finds the views of the subtitle timeline layout and hands them to SubtitleBaseBinding in that
 * constructor's order. It observes no data: invalidateAll sets bit 2, executeBindings clears every
 * bit, and hasPendingBindings reports any nonzero value. setVariable only stores a View into
 * mExtraView for id 22; it neither marks the binding dirty nor requests a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.VerticalTouchScrollView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

/**
 * Binding for the subtitle timeline layout. Its only bindable value is the view stored by setVariable().
 */
public final class SubtitleTimelineBinding extends SubtitleBaseBinding {
  /**
   * Ids go to indexes 1 to 12 of the bindings array; index 0 is the root ConstraintLayout.
   */
  @Nullable
  public static final SparseIntArray viewIdMap;

  /**
   * Starts with every bit set until invalidateAll() in the constructor replaces it with 2.
   */
  public long pendingFlags = -1;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.editZoneView, 1);
    viewIdMap.put(R.id.ivSubtitleCancel, 2);
    viewIdMap.put(R.id.ivPlay, 3);
    viewIdMap.put(R.id.ivSubtitleSave, 4);
    viewIdMap.put(R.id.addImageView, 5);
    viewIdMap.put(R.id.refSpace, 6);
    viewIdMap.put(R.id.sepSpace1, 7);
    viewIdMap.put(R.id.videoRecyclerView, 8);
    viewIdMap.put(R.id.decorationScrollView, 9);
    viewIdMap.put(R.id.decorationLayout, 10);
    viewIdMap.put(R.id.refView, 11);
    viewIdMap.put(R.id.refTextView, 12);
  }

  public SubtitleTimelineBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // The layout's views are looked up once and handed to the private constructor.
    this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, viewIdMap));
  }

  /**
   * Index 5 becomes addButton, 3 playButton, 2 cancelButton and 4 confirmButton; 1 is the edit
   * zone, 11 the reference view, 12 the time text and 8 the video list.
   */
  private SubtitleTimelineBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root,
        (ImageView)bindings[5],
        (ConstraintLayout)bindings[10],
        (VerticalTouchScrollView)bindings[9],
        (View)bindings[1],
        (ImageView)bindings[3],
        (ImageView)bindings[2],
        (ImageView)bindings[4],
        (TextView)bindings[12],
        (View)bindings[11],
        (RecyclerView)bindings[8]);
    Space refSpace = (Space)bindings[6];
    Space sepSpace1 = (Space)bindings[7];
    ((ConstraintLayout)bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean onFieldChange(int fieldId, int localFieldId, Object obj) {
    // Returns false for every field, so nothing here can trigger a rebind.
    return false;
  }

  @Override
  public final void executeBindings() {
    // Clears every bit and updates no view.
    synchronized (this) {
    this.pendingFlags = 0L;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
    // This sets bit 2 where the edit binding sets 1. executeBindings() clears all bits either way.
    this.pendingFlags = 2L;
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
    // Any id other than 22 returns false; the stored view is not checked for null and causes no
    // rebind.
    if (22 == variableId) {
      mExtraView = (View) variable;
      hasBound = true;
    }
    return hasBound;
  }
}
