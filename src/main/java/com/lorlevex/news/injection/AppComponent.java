package com.lorlevex.news.injection;

import android.content.Context;

import app.container.AppContainer;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.features.login.AuthRepository;
import com.lorlevex.news.session.SessionManager;

/**
 * What the legacy sign-in screens take from the program: the services and repositories that
 * AppContainer builds, with the sign-in repository and session over them.
 */
public final class AppComponent {
    private static AppComponent instance;

    private final AppContainer container;
    private final SessionManager sessionManager;
    private final AuthRepository authRepository;

    private AppComponent(AppContainer container) {
        this.container = container;
        sessionManager = new SessionManager(container.getProfileManager());
        authRepository = new AuthRepository(container.getAuthApi(), container.getProfileManager());
    }

    /** The one instance, over the container of the running application. */
    public static synchronized AppComponent getInstance(Context context) {
        if (instance == null) {
            instance = new AppComponent(AppContainer.Companion.getAppHelper().getInstance());
        }
        return instance;
    }

    public AuthRepository authRepository() {
        return authRepository;
    }

    public BillingClientLifecycle billingLifecycle() {
        return container.getBillingClientLifecycle();
    }

    public SessionManager sessionManager() {
        return sessionManager;
    }
}
