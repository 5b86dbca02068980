/*
 * Binds one FAQ row: bind looks up its arrow, question row, answer text and question text by id
 * under the given root and builds the holder, or throws an exception naming the first id it cannot
 * find.
 */
package ui.bughunter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FaqItemBinding {
  @NonNull
  public final LinearLayout questionLayout;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView questionText;

  public FaqItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout questionLayout,
      @NonNull TextView answerText, @NonNull TextView questionText) {
    this.questionLayout = questionLayout;
    this.answerText = answerText;
    this.questionText = questionText;
  }

  @NonNull
  public static FaqItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so breaking out of the labeled block leaves id on
    // the missing view, and the message after the block names that resource. The arrow and the
    // question row must be present, but they are not kept.
    missingId: {
      id = R.id.ivFaqArrow;
      ImageView ivFaqArrow = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivFaqArrow);
      if (ivFaqArrow == null) {
        break missingId;
      }

      // questionLayout is the root itself, so the root must be a LinearLayout or this cast throws
      // ClassCastException.
      LinearLayout questionLayout = (LinearLayout) rootView;

      id = R.id.lLFaqQuestion;
      LinearLayout lLFaqQuestion = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lLFaqQuestion);
      if (lLFaqQuestion == null) {
        break missingId;
      }

      id = R.id.tvFaqAnswer;
      TextView answerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvFaqAnswer);
      if (answerText == null) {
        break missingId;
      }

      id = R.id.tvFaqQuestion;
      TextView questionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvFaqQuestion);
      if (questionText == null) {
        break missingId;
      }

      return new FaqItemBinding((LinearLayout) rootView, questionLayout, answerText,
          questionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
