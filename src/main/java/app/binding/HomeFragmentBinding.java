/*
 * Holds typed references to a home screen's views: a ConstraintLayout, a Chronometer, three
 * floating action buttons and four ViewStubProxy wrappers for views inflated later. The
 * constructor only stores what a concrete subclass passes in after mapping the layout.
 * mainViewModel is a plain field with no setter here, so assigning it does not by itself schedule
 * a rebind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.synerix.android.recorder.base.widget.Chronometer;
import com.synerix.android.screen.recorder.ui.main.MainViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class HomeFragmentBinding extends ViewDataBinding {
  public MainViewModel mainViewModel;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  public final com.synerix.android.recorder.base.widget.Chronometer chronometer;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton addButton;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton recordButton;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton pauseButton;

  /**
   * A ViewStubProxy's view or binding exists only after its stub is inflated, so callers must
   * check for that before using it.
   */
  @NonNull
  public final ViewStubProxy fabBinding;

  @NonNull
  public final ViewStubProxy fabBindingTwo;

  @NonNull
  public final ViewStubProxy fabBindingThree;

  @NonNull
  public final ViewStubProxy fabBindingFour;

  public HomeFragmentBinding(Object _bindingComponent, View _root, ConstraintLayout rootLayout, Chronometer chronometer,
      FloatingActionButton addButton, FloatingActionButton recordButton, FloatingActionButton pauseButton,
      ViewStubProxy fabBinding, ViewStubProxy fabBindingTwo, ViewStubProxy fabBindingThree, ViewStubProxy fabBindingFour) {
    super(_root, 5, _bindingComponent);
    this.rootLayout = rootLayout;
    this.chronometer = chronometer;
    this.addButton = addButton;
    this.recordButton = recordButton;
    this.pauseButton = pauseButton;
    this.fabBinding = fabBinding;
    this.fabBindingTwo = fabBindingTwo;
    this.fabBindingThree = fabBindingThree;
    this.fabBindingFour = fabBindingFour;
  }
}
