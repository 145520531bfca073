/*
 * Deferred call to fragment.dismissBanner with the activity, flag and AppPreferences captured at
 * construction. Both mode branches make the same call, so mode does not change the effect.
 */
package app.home;

import com.lorlevex.news.features.home.HomeActivity;

import app.background.AppPreferences;

public final class NavigationRunnable implements java.lang.Runnable {
    public final NewsBannerFragment fragment;
    public final HomeActivity activity;
    public final AppPreferences model;
    /**
     * Passed as the hasLocation argument of dismissBanner.
     */
    public final boolean flag;
    public final int mode;

    public NavigationRunnable(NewsBannerFragment fragment, HomeActivity activity, boolean flag,
                              AppPreferences model, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.activity = activity;
        this.flag = flag;
        this.model = model;
    }

    @Override
    public final void run() {
        boolean hasLocation;
        switch (this.mode) {
            case 0:
                hasLocation = this.flag;
                AppPreferences preferences = this.model;
                this.fragment.dismissBanner(this.activity, hasLocation, preferences);
                break;
            default:
                hasLocation = this.flag;
                preferences = this.model;
                this.fragment.dismissBanner(this.activity, hasLocation, preferences);
                break;
        }
    }
}
