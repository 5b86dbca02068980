/*
 * Abstract base exposing a WebView and a loading view from the imported widget package, built on
 * ViewDataBinding with zero observed fields.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;

public abstract class WebLoadingBinding extends ViewDataBinding {

  @NonNull
  public final VidmaLoadingView loadingView;

  @NonNull
  public final WebView webView;

  /**
   * The loading view comes before the WebView in this parameter list.
   */
  public WebLoadingBinding(Object _bindingComponent, View _root,
      VidmaLoadingView loadingView, WebView webView) {
    super(_root, 0, _bindingComponent);
    this.loadingView = loadingView;
    this.webView = webView;
  }
}
