/*
 * Finds the WebView support-library glue inside the installed WebView package and builds a
 * WebViewProviderFactory from it. loadFactory takes the WebView implementation's class loader,
 * from WebView.getWebViewClassLoader on Android P and later, or from the object returned by
 * WebView's static getFactory method, reached by reflection, before that. It then calls the glue's
 * static createWebViewProviderFactory. FactoryHolder does this once, on first access to its
 * factory field, wrapping the result in an adapter or falling back to
 * IncompatibleApkWebViewProviderFactory when the glue class is absent.
 */
package app.webview.compat;

import android.os.Build;
import android.webkit.WebView;

import androidx.webkit.internal.IncompatibleApkWebViewProviderFactory;
import androidx.webkit.internal.WebViewProviderFactory;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class WebViewFactoryLoader {
    /**
     * Lazy-init holder class idiom lazy loading
     */
    public static final class FactoryHolder {

        /**
         * Set once by the JVM under class-initialisation locking, so concurrent first accesses see
         * a single factory.
         */
        public static final WebViewProviderFactory factory;

        static {
            WebViewProviderFactory boundaryFactory;
            try {
                InvocationHandler handler = loadFactory();
                WebViewProviderFactoryBoundaryInterface boundaryInterface = BoundaryInterfaceReflectionUtil
                        .castToSuppLibClass(WebViewProviderFactoryBoundaryInterface.class, handler);
                boundaryFactory = new WebViewProviderFactoryAdapter(boundaryInterface);
            } catch (IllegalAccessException e) {
                // Other reflection failures become unchecked, failing FactoryHolder's
                // initialisation; later accesses then get NoClassDefFoundError.
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException cnfe) {
                // When the glue class cannot be found, an incompatible-provider factory is used
                // instead of failing.
                boundaryFactory = new IncompatibleApkWebViewProviderFactory();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            factory = boundaryFactory;
        }
    }

    /**
     * Loads a WebView boundary interface implementation (chrome glue)
     *
     * @return chrome glue implementation
     */
    public static InvocationHandler loadFactory()
            throws IllegalAccessException, InvocationTargetException, ClassNotFoundException,
            NoSuchMethodException {
        ClassLoader classLoader = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            classLoader = WebView.getWebViewClassLoader();
        } else {

            Method getProviderMethod = null;
            try {
                // getWebViewClassLoader exists only from P on, so older versions take the loader
                // from the provider object; getFactory is static, hence invoke(null).
                getProviderMethod = WebView.class.getDeclaredMethod("getFactory");
                getProviderMethod.setAccessible(true);

                Object provider = getProviderMethod.invoke(null);
                classLoader = provider.getClass().getClassLoader();

            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        // initialize=false loads the glue class without running its static initialisers until its
        // method is invoked.
        Class<?> glueClass = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader);
        Method m = glueClass.getDeclaredMethod("createWebViewProviderFactory");
        InvocationHandler ih = (InvocationHandler) m.invoke(null);

        return ih;
    }
}
