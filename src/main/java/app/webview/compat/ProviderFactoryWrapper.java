/*
 * Adapts a WebViewProviderFactoryBoundaryInterface to SupportWebViewFactory. Supported features
 * are returned as the boundary gives them, while the provider and statics objects it returns are
 * passed through BoundaryProxyFactory.createProxy into the requested boundary interface types
 * before being handed out. The boundary is fixed at construction.
 */
package app.webview.compat;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import boundary.BoundaryProxyFactory;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * A SupportWebViewFactory implementation, which delegates work to a
 * {@link WebViewProviderFactoryBoundaryInterface}.
 */
public final class ProviderFactoryWrapper implements SupportWebViewFactory {
    public final WebViewProviderFactoryBoundaryInterface boundary;

    public ProviderFactoryWrapper(@NonNull WebViewProviderFactoryBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    @NonNull
    @Override
    public final String[] getSupportedFeatures() {
        return boundary.getSupportedFeatures();
    }

    @NonNull
    @Override
    public final WebViewProviderBoundaryInterface createWebView(@NonNull WebView webview) {
        // A provider is requested from the boundary for the given WebView on every call.
        return BoundaryProxyFactory.<WebViewProviderBoundaryInterface>createProxy(
                WebViewProviderBoundaryInterface.class, boundary.createWebView(webview));
    }

    @NonNull
    @Override
    public final StaticsBoundaryInterface getStatics() {
        return BoundaryProxyFactory.<StaticsBoundaryInterface>createProxy(StaticsBoundaryInterface.class,
                boundary.getStatics());
    }
}
