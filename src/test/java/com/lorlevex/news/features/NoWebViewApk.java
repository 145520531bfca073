package com.lorlevex.news.features;

import androidx.webkit.WebViewFeature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test host has no WebView APK, which androidx.webkit asks for its features (its answer on
 * SDK 33+ counts the framework, while its setters ask the APK): here no feature is there.
 */
@Implements(WebViewFeature.class)
public class NoWebViewApk {
    @Implementation
    public static boolean isFeatureSupported(String feature) {
        return false;
    }
}
