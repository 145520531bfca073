/*
 * Applies dark-mode settings to a WebSettings. The framework is used where it supports the
 * feature, otherwise the WebView's boundary interface is used. Each path throws when neither
 * supports it.
 */
package app.webview.bridge;

import android.webkit.WebSettings;

import app.bridge.ConverterHolder;
import app.bridge.WebFeature;
import app.bridge.WebViewFeatures;

import app.cast.MultiCallback;

import app.proxy.ReflectionProxy;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public abstract class WebSettingsCompat {
    /**
     * Converts the settings through the shared converter and casts the result by reflection;
     * MultiCallback of kind 7 carries it in target.
     */
    public static MultiCallback getBoundaryInterface(WebSettings webSettings) {
        return new MultiCallback((WebSettingsBoundaryInterface) ReflectionProxy.castTo(WebSettingsBoundaryInterface.class, ((WebkitToCompatConverterBoundaryInterface) ConverterHolder.converter.target).convertSettings(webSettings)), 7);
    }

    /**
     * Always allows algorithmic darkening, after checking the WebView supports it.
     */
    public static void setAlgorithmicDarkening(WebSettings webSettings) {
        if (!WebViewFeatures.ALGORITHMIC_DARKENING.isSupportedByWebView()) {
            throw WebViewFeatures.unsupported();
        }
        ((WebSettingsBoundaryInterface) getBoundaryInterface(webSettings).target).setAlgorithmicDarkeningAllowed(true);
    }

    public static void setForceDark2(WebSettings webSettings, int forceDark) {
        WebFeature feature = WebViewFeatures.FORCE_DARK;
        // The framework path is tried first; the WebView boundary is reached only when the
        // framework lacks FORCE_DARK.
        if (feature.isSupportedByFramework()) {
            androidx.media3.common.b_2.j(webSettings, forceDark);
            return;
        }
        if (!feature.isSupportedByWebView()) {
            throw WebViewFeatures.unsupported();
        }
        ((WebSettingsBoundaryInterface) getBoundaryInterface(webSettings).target).setForceDark(forceDark);
    }
}
