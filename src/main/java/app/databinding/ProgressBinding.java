/*
 * Base binding for layouts with one circular progress indicator; the subclass passes in whichever
 * view its layout uses for it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public abstract class ProgressBinding extends ViewDataBinding {
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  public ProgressBinding(Object _bindingComponent, View _root,
      CircularProgressIndicator progressIndicator) {
    super(_root, 0, _bindingComponent);
    this.progressIndicator = progressIndicator;
  }

  public static final int includeIndex = 0;
}
