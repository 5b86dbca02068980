/*
 * Holds the views of a brush editing panel and the model that a concrete binding stores through
 * setModel. A subclass supplies the views from its inflated layout and implements setModel.
 * getConfirmButton and setViewModel give other names to doneButton and setModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.preview.model.BrushEditModel;

public abstract class BrushEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView colorButton;

  @NonNull
  public final RecyclerView colorList;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final ImageView eraserButton;

  @NonNull
  public final LinearLayout brushPanel;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final SeekBar sizeSeekBar;

  @NonNull
  public final ImageView sizeButton;

  @NonNull
  public final ImageView toolIcon;

  @NonNull
  public final ImageView toolIconAlt;

  @NonNull
  public final ImageView undoButton;

  /**
   * Written by a subclass's setModel and possibly null; BrushEditorBinding reads it at click time
   * and skips the call when it is null.
   */
  public BrushEditModel mModel;

  public BrushEditBinding(Object _bindingComponent, View _root, ImageView colorButton,
      ImageView eraserButton, ImageView redoButton, ImageView sizeButton, ImageView toolIcon,
      ImageView toolIconAlt, ImageView undoButton, ImageView cancelButton, ImageView doneButton,
      LinearLayout brushPanel, RecyclerView colorList, SeekBar sizeSeekBar) {
    super(_root, 0, _bindingComponent);
    this.colorButton = colorButton;
    this.eraserButton = eraserButton;
    this.redoButton = redoButton;
    this.sizeButton = sizeButton;
    this.toolIcon = toolIcon;
    this.toolIconAlt = toolIconAlt;
    this.undoButton = undoButton;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.brushPanel = brushPanel;
    this.colorList = colorList;
    this.sizeSeekBar = sizeSeekBar;
  }

  public abstract void setModel(@Nullable BrushEditModel model);

  // Under the names that the photo editor's brush panel reads them by.

  public ImageView getConfirmButton() {
    // Same view object as doneButton, so a listener set through either name is the same listener.
    return doneButton;
  }

  public void setViewModel(@Nullable BrushEditModel model) {
    // Goes through the abstract setModel, so whatever the subclass does there also happens here,
    // such as storing the model, marking it dirty and scheduling a rebind.
    setModel(model);
  }

  public static final int includeIndex = 0;
}
