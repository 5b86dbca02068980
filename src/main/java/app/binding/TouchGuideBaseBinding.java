/*
 * Abstract data binding base for a touch guide layout. It holds a title view and three step title
 * views in final fields, plus a nullable model. setModel is left abstract so that the subclass can
 * store the model, mark it dirty and ask for a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.settings.guide.TouchGuideModel;

public abstract class TouchGuideBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvStepOneTitle;
  /**
   * The names tvStepTowTitle and tvStepTwoTitle are two separate fields, each filled from its own
   * constructor argument.
   */
  @NonNull
  public final TextView tvStepTowTitle;
  @NonNull
  public final TextView tvStepTwoTitle;
  @NonNull
  public final TextView tvTouchTitle;
  /**
   * This field is written only through the subclass's setModel, and it is null until then.
   */
  @Nullable
  public TouchGuideModel model;

  /**
   * The four text views are stored in the same order as the constructor's parameters.
   */
  public TouchGuideBaseBinding(Object aObj, View aView, TextView tvTouchTitle,
      TextView tvStepOneTitle, TextView tvStepTowTitle, TextView tvStepTwoTitle) {
    super(aView, 0, aObj);
    this.tvTouchTitle = tvTouchTitle;
    this.tvStepOneTitle = tvStepOneTitle;
    this.tvStepTowTitle = tvStepTowTitle;
    this.tvStepTwoTitle = tvStepTwoTitle;
  }

  public abstract void setModel(@Nullable TouchGuideModel aModel);
}
