/*
 * Builds one User-Agent string from device, locale and telephony details and sets it on each
 * outgoing OkHttp request. The string is computed once in the constructor, so later changes to
 * locale or time zone take effect only in a new interceptor.
 */
package com.lorlevex.news.server.interceptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lorlevex.news.R;

import app.telephony.ReflectionProxy;

import app.util2.AppUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor adds the User-Agent header to the request before executing it.
 * The value has the format "{AppName}/{VersionName} (Android {AndroidOsVersion};
 * {Model}; {Brand} {Device}; {Phone|Tablet|ChromeBook}; {Language}; {TimeZoneId};
 * {NetworkType} {NetworkProvider})"
 */
public class UserAgentInterceptor implements Interceptor {
    public final String userAgent;

    @SuppressLint("ConstantLocale")
    public UserAgentInterceptor(Context ctx, String appName, String versionName) {
        String androidOsVersion = Build.VERSION.RELEASE;
        String androidOsReleaseModel = Build.MODEL;
        String androidOsReleaseBrand = Build.BRAND;
        String androidOsReleaseDevice = Build.DEVICE;

        // A Chromebook reports ChromeBook even when the isTablet resource is true.
        String carrierModel = AppUtils.INSTANCE.isChromebook()? "ChromeBook" :
                (ctx.getResources().getBoolean(R.bool.isTablet)? "Tablet" : "Phone");
        String osReleaseBrand = Locale.getDefault().getLanguage();
        String deviceCarrier = TimeZone.getDefault().getID();
        String networkType = ReflectionProxy.getCountry(ctx);
        String networkProvideName = ReflectionProxy.getCarrier(ctx);

        // Example: appName App, version 1.2, Android 14, model M, brand B, device D on a tablet
        // with language fr, zone UTC, country value C and carrier N gives App/1.2 (Android 14; M;
        // B D; Tablet; fr; UTC; C N).
        userAgent = appName + "/" + versionName +
                String.format(Locale.US, " (Android %s; %s; %s", androidOsVersion, androidOsReleaseModel, androidOsReleaseBrand) +
                String.format(Locale.US, " %s; %s", androidOsReleaseDevice, carrierModel) +
                String.format(Locale.US, "; %s; %s", osReleaseBrand, deviceCarrier) +
                String.format(Locale.US, "; %s", networkType) +
                String.format(Locale.US, " %s", networkProvideName) +
                ")";
    }

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest;
        Request requestWithUserAgent;

        try {
            originalRequest = chain.request();
            // header replaces any User-Agent already present rather than adding a second one.
            requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
        } catch (Exception e) {
            // If building the header throws, for example when OkHttp rejects a character in the
            // value, the request proceeds without the custom header instead of failing.
            originalRequest = chain.request();
            requestWithUserAgent = originalRequest.newBuilder().build();
        }

        return chain.proceed(requestWithUserAgent);
    }
}
