/*
 * Abstract data binding base that holds the six FAQ section containers as plain Views. A subclass
 * supplies the mapped views in the constructor's parameter order, and the constructor stores each
 * one in its matching final field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FaqLayoutBinding extends ViewDataBinding {

  @NonNull
  public final View faqBlackVideoContainer;

  @NonNull
  public final View faqBrushToolContainer;

  @NonNull
  public final View faqCommonContainer;

  @NonNull
  public final View faqShareContainer;

  @NonNull
  public final View faqSoundContainer;

  @NonNull
  public final View faqSpecialPhoneContainer;

  /**
   * The parameters are in alphabetical order, not in the order of the layout slots. A subclass
   * must therefore map each slot to the right parameter.
   */
  public FaqLayoutBinding(Object aObj, View aView, View faqBlackVideoContainer,
      View faqBrushToolContainer, View faqCommonContainer, View faqShareContainer,
      View faqSoundContainer, View faqSpecialPhoneContainer) {
    super(aView, 0, aObj);
    this.faqBlackVideoContainer = faqBlackVideoContainer;
    this.faqBrushToolContainer = faqBrushToolContainer;
    this.faqCommonContainer = faqCommonContainer;
    this.faqShareContainer = faqShareContainer;
    this.faqSoundContainer = faqSoundContainer;
    this.faqSpecialPhoneContainer = faqSpecialPhoneContainer;
  }
}
