/*
 * Holds the bug hunter FAQ screen's close icon, five FAQ row holders and three text links as final
 * fields. It declares no variables, and the subclass builds each row holder with
 * FaqItemBinding.bind.
 */
package ui.bughunter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HunterFaqBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHunterClose;

  /**
   * Each row holder gives access to that row's question and answer texts.
   */
  @NonNull
  public final FaqItemBinding faqItem1;

  @NonNull
  public final FaqItemBinding faqItem2;

  @NonNull
  public final FaqItemBinding faqItem3;

  @NonNull
  public final FaqItemBinding faqItem4;

  @NonNull
  public final FaqItemBinding faqItem5;

  @NonNull
  public final TextView recordNowText;

  @NonNull
  public final TextView termPolicyText;

  @NonNull
  public final TextView termUseText;

  /**
   * The row holders come in order 1 to 5, followed by the record-now, policy and terms-of-use
   * texts.
   */
  public HunterFaqBinding(Object _bindingComponent, View _root,
      ImageView ivHunterClose, FaqItemBinding faqItem1, FaqItemBinding faqItem2,
      FaqItemBinding faqItem3, FaqItemBinding faqItem4, FaqItemBinding faqItem5,
      TextView recordNowText, TextView termPolicyText, TextView termUseText) {
    super(_root, 0, _bindingComponent);
    this.ivHunterClose = ivHunterClose;
    this.faqItem1 = faqItem1;
    this.faqItem2 = faqItem2;
    this.faqItem3 = faqItem3;
    this.faqItem4 = faqItem4;
    this.faqItem5 = faqItem5;
    this.recordNowText = recordNowText;
    this.termPolicyText = termPolicyText;
    this.termUseText = termUseText;
  }
}
