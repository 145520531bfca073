/*
 * Carries one deferred task: `type` picks the work to run, and `target` and `payload` hold the
 * objects that work reads, cast to whatever that kind expects. `libraryCopies` switches on `type`,
 * and kinds 18, 24, 26 and 28 hand off to private methods that read the same two fields. The
 * largest of these, `initializeMeasurement`, builds and initializes the measurement components in
 * a fixed order and counts each success. It then resolves consent, app ids and startup collection.
 * Other kinds apply cast status updates, finish loader tasks, load ad preferences, track
 * constrained work and route consent, session and screen calls to a measurement client; the
 * constructor only ever builds kind 17.
 */
package app.tasks2;

// Kinds 0-10 and 12-28, the default kind and the kind 17 constructor of TaskRunner, with the helper methods
// that only they call: second copies of library code (Firebase measurement, WorkManager, Cast, ads SDK
// internals) that the libraries on the class path hold; no app code creates these kinds (SerialExecutor
// creates kind 11 only). Kept outside the build for good (README).

import com.google.android.gms.common.internal.Preconditions;
import app.sort.DeferredTask;
import app.receivers.DispatchReceiver;
import app.receivers.PrefsChangeListener;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.view.View;
import androidx.lifecycle.LiveData;
import com.google.android.gms.internal.ads.zzbej;
import com.google.android.gms.internal.ads.zzbzx;
import com.google.android.gms.internal.ads.zzdpt;
import com.google.android.gms.internal.ads.zzgfo;
import com.google.android.gms.internal.atv_ads_framework.zzaa;
import com.google.android.gms.internal.atv_ads_framework.zzad;
import com.google.android.gms.internal.atv_ads_framework.zzf;
import com.google.android.gms.internal.atv_ads_framework.zzx;
import com.google.android.gms.internal.atv_ads_framework.zzz;
import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzdo;
import com.google.android.gms.internal.measurement.zzdw;
import com.google.android.gms.internal.measurement.zzpn;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import app.work.DelayedFinishRunnable;
import util.Logger2;
import kotlin.Unit;
import app.ads.AdsServices;
import app.edit.EditLambda;
import app.content.ContentRepository;
import app.content.RegionContinuation;
import app.startup.LiveDataObserver;
import app.account.ChangePasswordViewModel;
import app.account.ActivityResultRegistry;
import app.cast.AudioSettings;
import app.cast.CastConnection;
import app.cast.HomeSettingsFragment;
import app.cast.PostRowAdapter;
import app.cast.ReceiverAppMetadata;
import org.json.JSONException;
import org.json.JSONObject;
import app.onboard.OnboardScreen;
import app.ui.util.AdLogger;
import app.ui.util.HomeFeedFragment;
import app.flow.CancellableContinuation2;
import app.flow.ElectionClickListener;
import app.flow.WorkJob;
import app.dispatch3.AccountManagementViewModel;
import app.dispatch3.AppIdentity;
import app.dispatch3.AppInfoParcel;
import app.dispatch3.ArticleFlowCollector;
import app.dispatch3.ArticleStateCollector;
import app.dispatch3.ArticleWebViewClient;
import app.dispatch3.AuthorView;
import app.dispatch3.AutoMigrationStep;
import app.dispatch3.ClickCallback;
import app.dispatch3.ConditionalEntry;
import app.dispatch3.ConsentStatus;
import app.dispatch3.DeepLinkRequest;
import app.dispatch3.Dispatcher2;
import app.dispatch3.ElectionNewsHolder;
import app.dispatch3.EmbedListener;
import app.dispatch3.EventFrontend;
import app.dispatch3.FeedPresenter;
import app.dispatch3.FeedViewModel;
import app.dispatch3.HighProfileHolder;
import app.dispatch3.HorizontalSectionHolder;
import app.dispatch3.ImageLoadListener;
import app.dispatch3.InitParams;
import app.dispatch3.InspiredBlockHolder;
import app.dispatch3.LoginViewModel;
import app.dispatch3.MeasurementUtils;
import app.dispatch3.MoreTopicsHolder;
import app.dispatch3.NewsViewHolder;
import app.dispatch3.OfferAdapter;
import app.dispatch3.PhotoPagerController;
import app.dispatch3.ScheduledTask;
import app.dispatch3.ScreenInfo;
import app.dispatch3.SeekKt;
import app.dispatch3.ServiceEngine;
import app.dispatch3.SessionTracker;
import app.dispatch3.SignUpViewModel;
import app.future.CancelledState;
import app.future.SettableResult;
import app.dispatch2.WorkSpec;
import app.adloading.ResultForwarder;
import app.base.ScopedComponent;
import app.castevents.CastStatusListener;
import app.castutil.ApplicationStatusUpdate;
import app.castutil.CastClientState;
import app.castutil.CastLog;
import app.castutil.DeviceStatus;
import app.castutil.Equality;
import app.checks.ThreadChecks;
import app.androidx.core.content.ContextCompat;
import app.constraints.ConstraintTracking;
import app.drawing.DrawListener;
import app.dynamic.WrappedObject;
import app.dynamic.WrappedObjects;
import app.executors.BackgroundExecutor;
import app.foreground.ForegroundRunner;
import app.foreground.ForegroundSetter;
import app.functions.MapFunction;
import app.health.HealthMonitor;
import app.ids.WorkIds;
import app.intercept.InterceptorBinding;
import app.loader.TaskLoader;
import app.logging.AdLog;
import app.prefs.StringPreference;
import app.processing.RunningWorker;
import app.processing.WorkProcessor;
import app.schedule.ConstraintScheduler;
import app.signals.InstallationStore;
import app.tasks.LoadTask;
import app.threads.ThreadUtil;
import app.wrappers.InstantAppChecker;
import app.wrappers.PackageManagerWrapper;

/**
 * Every branch casts `target` and `payload` to the types its kind expects, so a task built with a
 * mismatched pair fails with `ClassCastException` only when it runs, not when it is created.
 */
final class TaskRunnerLibraryCopies {
    /**
     * Selects the branch in `libraryCopies`; any value without its own case, 11 included, falls to
     * the default branch, which reads `payload` as a `ResultForwarder` and `target` as an array of
     * results.
     */
    int type;
    /**
     * The object the work acts on; for example an `ElectionNewsHolder` for kind 18, an
     * `EventFrontend` for kind 24 or an `ArticleFlowCollector` for kind 26.
     */
    Object target;
    /**
     * The data for the work; for example `InitParams` for kind 18, the proposed `EmbedListener`
     * for kind 24 or the `ScreenInfo` for kind 26.
     */
    Object payload;

    /**
     * Runs the full measurement startup on the scheduler thread. It must run once per app
     * instance, since each component throws if initialized twice.
     */
    private final void initializeMeasurement() {
        // The shared components are copied off the app holder into locals once, while later steps
        // also read fields back through app, so both views refer to the same component objects.
        ElectionNewsHolder app = (ElectionNewsHolder) this.target;
        AutoMigrationStep config = app.config;
        HighProfileHolder settings = app.settings;
        InitParams initParams = (InitParams) this.payload;
        HorizontalSectionHolder scheduler = app.scheduler;
        AtomicInteger initializedCount = app.initializedCount;
        ImageLoadListener logger = app.logger;
        // Both checks come before any component is created or stored on app, so a call in the
        // wrong context stops before the holder is changed.
        ElectionNewsHolder.checkManaged(scheduler);
        scheduler.checkThread();
        // Each of the four components here is created, given its setup call and only then stored
        // on app, so app never holds one whose own setup has not returned.
        AccountManagementViewModel accountManagementViewModel = new AccountManagementViewModel(app);
        accountManagementViewModel.setUp();
        app.accountManagementViewModel = accountManagementViewModel;
        long dynamiteVersion = initParams.dynamiteVersion;
        // The identifier fields are cleared and the dynamite version from the init parameters is
        // set before initialize runs, so initialize sees that version.
        AppIdentity identity = new AppIdentity(app);
        identity.identifierTimestamp = 0L;
        identity.currentIdentifier = null;
        identity.dynamiteVersion = dynamiteVersion;
        identity.initialize();
        app.appIdentity = identity;
        NewsViewHolder newsViewHolder = new NewsViewHolder(app);
        newsViewHolder.initialize();
        app.newsViewHolder = newsViewHolder;
        ArticleFlowCollector serviceConnection = new ArticleFlowCollector(app);
        serviceConnection.initialize();
        app.serviceConnection = serviceConnection;

        MeasurementUtils utils = app.utils;
        // Each component below throws on a second initialization and increments initializedCount
        // once it succeeds; the total is checked against expectedComponents further down.
        if (utils.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        utils.checkThread();
        // A zero draw is retried once. If the second draw is also zero, only a warning is logged
        // and zero is still stored.
        Random random = new SecureRandom();
        long randomId = random.nextLong();
        if (randomId == 0L) {
            randomId = random.nextLong();
            if (randomId == 0L) {
                utils.zzj().warning.log("Utils falling back to Random for random id");
            }
        }
        // The counter on the owner is raised only after the id is stored and before initialized is
        // set; any throw above leaves both the count and the flag unchanged.
        utils.randomId.set(randomId);
        ((ElectionNewsHolder) utils.owner).initializedCount.incrementAndGet();
        utils.initialized = true;

        if (settings.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Mode 0 opens the measurement preference file privately, and the handle stays on settings
        // because every later preference read and write in this method goes through it.
        settings.preferences = ((ElectionNewsHolder) settings.owner).context
                .getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
        // hasBeenOpened holds the value from before this launch; only the very first run sees
        // false, after which the flag is written as true.
        settings.hasBeenOpened = settings.preferences.getBoolean("has_been_opened", false);
        if (!settings.hasBeenOpened) {
            SharedPreferences.Editor editor = settings.preferences.edit();
            editor.putBoolean("has_been_opened", true);
            // apply writes true, but the in-memory hasBeenOpened keeps the false it was read as,
            // so the rest of this first run still sees a never-opened app.
            editor.apply();
        }
        // A negative configured duration is clamped to 0.
        long monitorDuration = Math.max(0L, ((Long) LoginViewModel.MONITOR_DURATION.get(null)).longValue());
        settings.healthMonitor = new HealthMonitor(settings, monitorDuration);
        ((ElectionNewsHolder) settings.owner).initializedCount.incrementAndGet();
        settings.initialized = true;

        // The identity module published on app above is read back here, and its initialized flag
        // guards this block the same way the utils and settings flags guard theirs.
        AppIdentity identityModule = app.appIdentity;
        boolean identityInitialized = identityModule.initialized;
        ElectionNewsHolder identityOwner = (ElectionNewsHolder) identityModule.owner;
        if (identityInitialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        Context ownerContext = identityOwner.context;
        String resourcePackage = identityOwner.resourcePackage;
        String appIdOverride = identityOwner.appIdOverride;
        String packageName = ownerContext.getPackageName();
        Context context = identityOwner.context;
        PackageManager packageManager = context.getPackageManager();
        // With no PackageManager these defaults are stored as they are: installer "unknown",
        // versionName "Unknown" and `versionCode` `Integer.MIN_VALUE`.
        String installer = "unknown";
        String versionName = "Unknown";
        // Integer.MIN_VALUE and "Unknown" remain when package info cannot be read.
        int versionCode = Integer.MIN_VALUE;
        if (packageManager == null) {
            identityModule.zzj().error.logWith(
                    "PackageManager is null, app identity information might be inaccurate. appId",
                    ImageLoadListener.formatAppId(packageName));
        } else {
            // If this lookup throws `IllegalArgumentException`, installer keeps "unknown", which
            // is neither null nor the store package, so "unknown" is what gets stored.
            try {
                installer = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                identityModule.zzj().error.logWith("Error retrieving app installer package name. appId",
                        ImageLoadListener.formatAppId(packageName));
            }
            // A null installer becomes "manual_install", and "com.android.vending" is stored as an
            // empty string.
            if (installer == null) {
                installer = "manual_install";
            } else if ("com.android.vending".equals(installer)) {
                installer = "";
            }
            // `appName` feeds only the error log below; it is not stored on the identity module.
            String appName = "Unknown";
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    // A null or empty application label leaves `appName` at "Unknown".
                    appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                identityModule.zzj().error.logBoth(ImageLoadListener.formatAppId(packageName),
                        "Error retrieving package info. appId, appName", appName);
            }
        }
        // These four fields are written on every path, so with no PackageManager, or with a failed
        // package lookup, the identity still holds the defaults set above.
        identityModule.packageName = packageName;
        identityModule.installerPackage = installer;
        identityModule.versionName = versionName;
        identityModule.versionCode = versionCode;
        identityModule.gmsVersion = 0L;
        // The override counts only when it is non-empty and the origin is exactly "am".
        boolean useOverride = !TextUtils.isEmpty(appIdOverride) && "am".equals(identityOwner.origin);
        // States 1 to 8 each log their own reason; any value outside 0 to 8 also logs an internal
        // error, and the result is used just below to decide `collectionEnabled`.
        int measurementState = identityOwner.measurementState();
        switch (measurementState) {
            case 0:
                identityModule.zzj().verbose.log("App measurement collection enabled");
                break;
            case 1:
                identityModule.zzj().info.log("App measurement deactivated via the manifest");
                break;
            case 2:
                identityModule.zzj().verbose.log("App measurement deactivated via the init parameters");
                break;
            case 3:
                identityModule.zzj().info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            case 4:
                identityModule.zzj().info.log("App measurement disabled via the manifest");
                break;
            case 5:
                identityModule.zzj().verbose.log("App measurement disabled via the init parameters");
                break;
            case 6:
                identityModule.zzj().notice
                        .log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            case 7:
                identityModule.zzj().info.log("App measurement disabled via the global data collection setting");
                break;
            case 8:
                identityModule.zzj().info.log("App measurement disabled due to denied storage consent");
                break;
            default:
                identityModule.zzj().info.log("App measurement disabled");
                identityModule.zzj().internalError.log("Invalid scion state in identity");
                break;
        }
        // Only state 0 enables collection; every other value, including unknown ones, leaves it
        // disabled.
        boolean collectionEnabled = measurementState == 0;
        // Both ids start empty, so an `IllegalStateException` during resource lookup before they
        // are set leaves empty strings, or the override for `admobAppId`.
        identityModule.googleAppId = "";
        identityModule.admobAppId = "";
        // The override sets admobAppId first, but once a non-empty google_app_id resource is
        // found, the admob_app_id resource replaces it, even with null.
        if (useOverride) {
            identityModule.admobAppId = appIdOverride;
        }
        try {
            Resources resources = context.getResources();
            // The resource is looked up in `resourcePackage` when one is given, otherwise in the
            // package that `FeedViewModel.packageNameOf` returns for the context; the admob lookup
            // below uses the same choice.
            int identifier = resources.getIdentifier("google_app_id", "string",
                    !TextUtils.isEmpty(resourcePackage) ? resourcePackage : FeedViewModel.packageNameOf(context));
            String googleAppId;
            // `getIdentifier` returns 0 when no such resource exists, which is handled the same as
            // a string that cannot be read: the id becomes null.
            if (identifier != 0) {
                try {
                    googleAppId = resources.getString(identifier);
                } catch (Resources.NotFoundException e) {
                    googleAppId = null;
                }
            } else {
                googleAppId = null;
            }
            // A null or empty `googleAppId` is stored as the empty string, and only a non-empty
            // one triggers the `admob_app_id` lookup.
            identityModule.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
            if (!TextUtils.isEmpty(googleAppId)) {
                Resources admobResources = context.getResources();
                int admobIdentifier = admobResources.getIdentifier("admob_app_id", "string",
                        !TextUtils.isEmpty(resourcePackage) ? resourcePackage : FeedViewModel.packageNameOf(context));
                String admobAppId;
                if (admobIdentifier != 0) {
                    try {
                        admobAppId = admobResources.getString(admobIdentifier);
                    } catch (Resources.NotFoundException e) {
                        admobAppId = null;
                    }
                } else {
                    admobAppId = null;
                }
                identityModule.admobAppId = admobAppId;
            }
            // The logged id is `googleAppId`, or `admobAppId` when `googleAppId` is empty; nothing
            // is logged when collection is disabled.
            if (collectionEnabled) {
                identityModule.zzj().verbose.logBoth(identityModule.packageName,
                        "App measurement enabled for app package, google app id",
                        TextUtils.isEmpty(identityModule.googleAppId) ? identityModule.admobAppId
                                : identityModule.googleAppId);
            }
        } catch (IllegalStateException e) {
            identityModule.zzj().error.logBoth(ImageLoadListener.formatAppId(packageName),
                    "Fetching Google App Id failed with exception. appId", e);
        }

        // Cleared first, so a null metadata bundle, a missing key or a missing resource all end
        // with no safelist, the same as none being configured.
        identityModule.safelistedEvents = null;
        AutoMigrationStep ownerConfig = identityOwner.config;
        Preconditions.checkNotEmpty("analytics.safelisted_events");
        BaseBundle metaData = ownerConfig.metaData();
        Integer safelistResource;
        if (metaData == null) {
            ownerConfig.zzj().error.log("Failed to load metadata: Metadata bundle is null");
            safelistResource = null;
        } else if (metaData.containsKey("analytics.safelisted_events")) {
            // The metadata value is read as an int and used below as the id of a string-array
            // resource.
            safelistResource = metaData.getInt("analytics.safelisted_events");
        } else {
            safelistResource = null;
        }
        List safelist;
        if (safelistResource != null) {
            try {
                String[] stringArray = ((ElectionNewsHolder) ownerConfig.owner).context.getResources()
                        .getStringArray(safelistResource);
                if (stringArray != null) {
                    safelist = Arrays.asList(stringArray);
                } else {
                    safelist = null;
                }
            } catch (Resources.NotFoundException e) {
                ownerConfig.zzj().error.logWith("Failed to load string array from metadata: resource not found", e);
                safelist = null;
            }
        } else {
            safelist = null;
        }
        // An empty list is ignored, and so is a list with one invalid name. A missing list leaves
        // safelistedEvents null, which the loop below treats as valid.
        if (safelist != null && safelist.isEmpty()) {
            identityModule.zzj().notice.log("Safelisted event list is empty. Ignoring");
        } else {
            // The list is only kept when every entry is a valid event name
            boolean allValid = true;
            // Example: for a two-entry list whose second name fails `isValidEventName`, the loop
            // stops at that entry, `allValid` is false and `safelistedEvents` stays null.
            if (safelist != null) {
                Iterator iterator = safelist.iterator();
                while (iterator.hasNext()) {
                    String eventName = (String) iterator.next();
                    if (!identityModule.utils().isValidEventName("safelisted event", eventName)) {
                        allValid = false;
                        break;
                    }
                }
            }
            if (allValid) {
                identityModule.safelistedEvents = safelist;
            }
        }
        if (packageManager != null) {
            // Stored as 1 or 0, and always 0 when there is no PackageManager.
            identityModule.instantApp = InstantAppChecker.isInstantApp(context) ? 1 : 0;
        } else {
            identityModule.instantApp = 0;
        }
        // The identity counts as initialized only after every field above, including `instantApp`,
        // has been set.
        identityOwner.initializedCount.incrementAndGet();
        identityModule.initialized = true;

        ElectionNewsHolder.checkManaged(logger);
        OfferAdapter info = logger.info;
        info.logWith("App measurement initialized, version", 106000L);
        ElectionNewsHolder.checkManaged(logger);
        info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String appPackage = identity.appPackage();
        // Debug-mode hints are logged only when no app id override was given; `isDebugApp`
        // compares the app package with the debug app from config.
        if (TextUtils.isEmpty(app.appIdOverride)) {
            if (utils.isDebugApp(appPackage, config.debugApp)) {
                ElectionNewsHolder.checkManaged(logger);
                info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                ElectionNewsHolder.checkManaged(logger);
                info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                        + appPackage);
            }
        }
        ElectionNewsHolder.checkManaged(logger);
        logger.debug.log("Debug-level message logging enabled");
        // A count mismatch is only logged, so startup continues with whatever components finished.
        if (app.expectedComponents != initializedCount.get()) {
            ElectionNewsHolder.checkManaged(logger);
            logger.error.logBoth(app.expectedComponents, "Not all components initialized", initializedCount.get());
        }
        // app is marked initialized even when the component count did not match.
        app.initialized = true;

        // From here the method works on consent, stored ids and collection start-up, and it
        // repeats the scheduler thread check before doing so.
        zzdw initData = initParams.initData;
        Context appContext = app.context;
        long startTime = app.startTime;
        EventFrontend frontend = app.frontend;
        ElectionNewsHolder.checkManaged(scheduler);
        scheduler.checkThread();
        // The trigger receiver is registered here, before consent is applied; the trigger
        // processing thread is started only at the very end of initialization.
        if (zzpn.zza() && config.isFlagEnabled(null, LoginViewModel.TRIGGERS)) {
            ElectionNewsHolder.checkInitialized(utils);
            utils.checkThread();
            // The receiver is registered only when `triggerStatus` is 1, and the same flag and
            // status test gates the trigger thread started at the end.
            if (utils.triggerStatus() == 1L) {
                ElectionNewsHolder receiverOwner = (ElectionNewsHolder) utils.owner;
                utils.checkThread();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                DispatchReceiver receiver = new DispatchReceiver(receiverOwner);
                ContextColorResolver.registerReceiver(receiverOwner.context, receiver, filter, 2);
                utils.zzj().debug.log("Registered app receiver");
            }
        }

        ElectionNewsHolder.checkInitialized(settings);
        StringPreference featureRollouts = settings.featureRollouts;
        StringPreference appInstanceId = settings.appInstanceId;
        OnboardScreen firstOpenTime = settings.firstOpenTime;
        // The stored consent and its source are read before anything below changes them, so every
        // branch compares against what an earlier run saved.
        ArticleWebViewClient storedConsent = settings.consent();
        int storedSource = storedConsent.source;
        // A default equal to `UNINITIALIZED` does not count as set, so the first consent branch
        // needs at least one of the two defaults to hold another value.
        ConsentStatus adStorageDefault = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
        ConsentStatus analyticsStorageDefault = config
                .getConsentDefault("google_analytics_default_allow_analytics_storage", false);
        ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
        FeedPresenter analyticsStorage = FeedPresenter.ANALYTICS_STORAGE;
        ArticleWebViewClient consent = null;
        // Consent precedence: manifest defaults use source -10 and apply only if canOverride
        // accepts them against the stored consent_source, which defaults to 100 when none is
        // stored. Failing that, a stored source of 0, 10, 30 or 40 is reset to a -10 consent when
        // a GMP app id exists. Without an app id, the init bundle is used at source 30.
        if ((adStorageDefault != uninitialized || analyticsStorageDefault != uninitialized)
                && ArticleWebViewClient.canOverride(-10, settings.prefs().getInt("consent_source", 100))) {
            // Both storage types go into the map even when one of them is `UNINITIALIZED`, and the
            // consent is built at source -10.
            EnumMap map = new EnumMap<>(FeedPresenter.class);
            map.put(FeedPresenter.AD_STORAGE, adStorageDefault);
            map.put(analyticsStorage, analyticsStorageDefault);
            consent = new ArticleWebViewClient(map, -10);
        } else if (!TextUtils.isEmpty(app.identity().gmpAppId())
                && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30
                        || storedSource == 30 || storedSource == 40)) {
            ElectionNewsHolder.checkActive(frontend);
            // consent stays null in this branch, so `applyConsent` below receives the stored
            // consent read before this call, not the -10 reset applied here.
            frontend.setConsent(new ArticleWebViewClient(-10), startTime, false);
        } else if (TextUtils.isEmpty(app.identity().gmpAppId()) && initData != null && initData.zzg != null
                && ArticleWebViewClient.canOverride(30, settings.prefs().getInt("consent_source", 100))) {
            // The consent values are parsed from the init bundle at source 30; an
            // all-`UNINITIALIZED` result leaves consent null, so the stored consent is used.
            ArticleWebViewClient initConsent = ArticleWebViewClient.fromBundle(30, initData.zzg);
            // Only used when the init parameters carry at least one consent value
            Iterator iterator = initConsent.states.values().iterator();
            while (iterator.hasNext()) {
                if ((ConsentStatus) iterator.next() != uninitialized) {
                    consent = initConsent;
                    break;
                }
            }
        }
        // Only a newly chosen consent is passed with true as the last argument; otherwise the
        // stored consent is reapplied through applyConsent alone.
        if (consent != null) {
            ElectionNewsHolder.checkActive(frontend);
            frontend.setConsent(consent, startTime, true);
        } else {
            consent = storedConsent;
        }
        ElectionNewsHolder.checkActive(frontend);
        // Captured here because the TCF runnable created below needs the frontend's owner.
        ElectionNewsHolder frontendOwner = (ElectionNewsHolder) frontend.owner;
        frontend.applyConsent(consent);
        settings.checkThread();
        // With no stored DMA settings the string is null, and its parsed source is what the
        // manifest default must be able to override.
        int dmaSource = EmbedListener.parse(settings.prefs().getString("dma_consent_settings", null)).source;
        ConsentStatus adPersonalizationDefault = config
                .getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
        // The ad personalization default is only logged here; unlike the ad user data default,
        // this method does not apply it.
        if (adPersonalizationDefault != uninitialized) {
            ElectionNewsHolder.checkManaged(logger);
            logger.verbose.logWith("Default ad personalization consent from Manifest", adPersonalizationDefault);
        }
        ConsentStatus adUserDataDefault = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
        // DMA consent follows the same order as storage consent: manifest default at -10, then a
        // -10 reset for stored source 0 or 30 when an app id exists, then the init bundle at
        // source 30.
        if (adUserDataDefault != uninitialized && ArticleWebViewClient.canOverride(-10, dmaSource)) {
            ElectionNewsHolder.checkActive(frontend);
            EnumMap map = new EnumMap<>(FeedPresenter.class);
            map.put(FeedPresenter.AD_USER_DATA, adUserDataDefault);
            frontend.setDmaConsent(new EmbedListener(map, -10, null, null), true);
        } else if (!TextUtils.isEmpty(app.identity().gmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
            ElectionNewsHolder.checkActive(frontend);
            frontend.setDmaConsent(new EmbedListener(-10, null, null, null), true);
        } else {
            // This block runs only when neither DMA branch above applied, so the
            // `allow_personalized_ads` step inside it is skipped whenever a manifest default or a
            // -10 reset was set.
            if (TextUtils.isEmpty(app.identity().gmpAppId()) && initData != null && initData.zzg != null
                    && ArticleWebViewClient.canOverride(30, dmaSource)) {
                EmbedListener initDmaConsent = EmbedListener.fromBundle(30, initData.zzg);
                boolean hasValue = false;
                Iterator iterator = initDmaConsent.states.values().iterator();
                while (iterator.hasNext()) {
                    if ((ConsentStatus) iterator.next() != uninitialized) {
                        hasValue = true;
                        break;
                    }
                }
                if (hasValue) {
                    ElectionNewsHolder.checkActive(frontend);
                    frontend.setDmaConsent(initDmaConsent, true);
                }
            }
            // allow_personalized_ads is taken from the init bundle only when no value is stored
            // yet, so an earlier setting is never overwritten here.
            if (TextUtils.isEmpty(app.identity().gmpAppId()) && initData != null && initData.zzg != null
                    && settings.personalizedAdsPref.value() == null) {
                Boolean allowPersonalizedAds = EmbedListener.adPersonalization(initData.zzg);
                if (allowPersonalizedAds != null) {
                    ElectionNewsHolder.checkActive(frontend);
                    String origin = initData.zze;
                    String value = allowPersonalizedAds.toString();
                    // The property value is the Boolean's text, "true" or "false"; its timestamp
                    // is the current wall-clock time, not `startTime`.
                    frontend.setUserProperty(origin, "allow_personalized_ads", value, false, System.currentTimeMillis());
                }
            }
        }
        Boolean tcfEnabled = config.getBooleanFlag("google_analytics_tcf_data_enabled");
        // A missing flag counts as enabled.
        if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
            ElectionNewsHolder.checkManaged(logger);
            logger.debug.log("TCF client enabled.");
            ElectionNewsHolder.checkActive(frontend);
            frontend.checkThread();
            frontend.zzj().debug.log("Register tcfPrefChangeListener.");
            // The listener and its runnable are created once and reused. Registration happens on
            // every call.
            if (frontend.tcfListener == null) {
                frontend.tcfRunnable = new ClickCallback(frontend, frontendOwner, 1);
                PrefsChangeListener listener = new PrefsChangeListener();
                listener.target = frontend;
                frontend.tcfListener = listener;
            }
            // The listener is kept on frontend, which holds it reachable, since
            // `SharedPreferences` keeps only weak references to registered listeners.
            frontend.settings().defaultPreferences().registerOnSharedPreferenceChangeListener(frontend.tcfListener);
            ElectionNewsHolder.checkActive(frontend);
            // The TCF update runs once right after registration, so current values apply without
            // waiting for a preference change.
            frontend.updateTcfData();
        }
        // First open time is written only while it is still 0, so later launches keep the original
        // value.
        if (firstOpenTime.get() == 0L) {
            ElectionNewsHolder.checkManaged(logger);
            logger.verbose.logWith("Persisting first open", startTime);
            firstOpenTime.set(startTime);
        }
        ElectionNewsHolder.checkActive(frontend);
        InspiredBlockHolder installReferrer = frontend.installReferrer;
        // A pending deferred deep link is cleared on startup.
        if (installReferrer.isAvailable() && installReferrer.hasDeferredDeepLink()) {
            HighProfileHolder referrerSettings = installReferrer.app.settings;
            ElectionNewsHolder.checkInitialized(referrerSettings);
            referrerSettings.deferredDeepLink.set(null);
        }

        // When uploading is impossible but measurement is enabled, each missing permission or
        // component is logged before the final error.
        if (!app.canUpload()) {
            if (app.isEnabled()) {
                ElectionNewsHolder.checkInitialized(utils);
                if (!utils.hasPermission("android.permission.INTERNET")) {
                    ElectionNewsHolder.checkManaged(logger);
                    logger.error.log("App is missing INTERNET permission");
                }
                if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                    ElectionNewsHolder.checkManaged(logger);
                    logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                }
                // The receiver and job service checks are skipped for instant apps and on the
                // service side.
                if (!PackageManagerWrapper.forContext(appContext).isCallerInstantApp() && !config.isServiceSide()) {
                    if (!MeasurementUtils.isReceiverEnabled(appContext)) {
                        ElectionNewsHolder.checkManaged(logger);
                        logger.error.log("AppMeasurementReceiver not registered/enabled");
                    }
                    boolean serviceEnabled;
                    try {
                        PackageManager contextPackageManager = appContext.getPackageManager();
                        if (contextPackageManager != null) {
                            // `getServiceInfo` throws `NameNotFoundException` when the service is
                            // not declared, and that counts as not enabled, the same as a declared
                            // service that is disabled.
                            ServiceInfo serviceInfo = contextPackageManager.getServiceInfo(new ComponentName(appContext,
                                    "com.google.android.gms.measurement.AppMeasurementJobService"), 0);
                            serviceEnabled = serviceInfo != null && serviceInfo.enabled;
                        } else {
                            serviceEnabled = false;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        serviceEnabled = false;
                    }
                    if (!serviceEnabled) {
                        ElectionNewsHolder.checkManaged(logger);
                        logger.error.log("AppMeasurementService not registered/enabled");
                    }
                }
                ElectionNewsHolder.checkManaged(logger);
                logger.error.log("Uploading is not possible. App measurement disabled");
            }
        } else {
            // An app counts as identified by either a GMP app id or an admob app id.
            boolean hasAppId = !TextUtils.isEmpty(app.identity().gmpAppId());
            if (!hasAppId) {
                AppIdentity current = app.identity();
                // `ensureReady` is called before `admobAppId` is read straight from the field, and
                // each later direct read repeats that call.
                current.ensureReady();
                hasAppId = !TextUtils.isEmpty(current.admobAppId);
            }
            if (hasAppId) {
                app.verifyState();
                String gmpAppId = app.identity().gmpAppId();
                settings.checkThread();
                String storedGmpAppId = settings.prefs().getString("gmp_app_id", null);
                AppIdentity current = app.identity();
                current.ensureReady();
                String admobAppId = current.admobAppId;
                settings.checkThread();
                // When the stored app ids differ from the current ones, all stored preferences are
                // cleared except measurement_enabled. Local data is reset, the service connection
                // is rebuilt, first open is set to this start time and the app instance id is
                // cleared.
                if (MeasurementUtils.appIdsChanged(gmpAppId, storedGmpAppId, admobAppId,
                        settings.prefs().getString("admob_app_id", null))) {
                    ElectionNewsHolder.checkManaged(logger);
                    logger.info.log("Rechecking which service to use due to a GMP App Id change");
                    settings.checkThread();
                    settings.checkThread();
                    // Keep measurement_enabled across the reset of the stored preferences
                    Boolean measurementEnabled;
                    // measurement_enabled must be read before the clear below, otherwise its value
                    // would be lost; when it was never stored it stays absent afterwards.
                    if (settings.prefs().contains("measurement_enabled")) {
                        measurementEnabled = settings.prefs().getBoolean("measurement_enabled", true);
                    } else {
                        measurementEnabled = null;
                    }
                    SharedPreferences.Editor editor = settings.prefs().edit();
                    // The clear is applied before the restore edit is made, so a restored
                    // `measurement_enabled` is present once both edits have applied.
                    editor.clear();
                    editor.apply();
                    if (measurementEnabled != null) {
                        settings.checkThread();
                        SharedPreferences.Editor restoreEditor = settings.prefs().edit();
                        restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
                        restoreEditor.apply();
                    }
                    app.localStore().resetData();
                    app.serviceConnection.disconnect();
                    app.serviceConnection.connectIfNeeded();
                    firstOpenTime.set(startTime);
                    appInstanceId.set(null);
                }
                // Both ids are written on every launch that has an id, so the next launch compares
                // against the values in use now.
                String newGmpAppId = app.identity().gmpAppId();
                settings.checkThread();
                SharedPreferences.Editor editor = settings.prefs().edit();
                editor.putString("gmp_app_id", newGmpAppId);
                editor.apply();
                AppIdentity latest = app.identity();
                latest.ensureReady();
                String newAdmobAppId = latest.admobAppId;
                settings.checkThread();
                SharedPreferences.Editor admobEditor = settings.prefs().edit();
                admobEditor.putString("admob_app_id", newAdmobAppId);
                admobEditor.apply();
            }
            // Without analytics storage consent the stored app instance id is dropped before it is
            // handed to the frontend.
            if (!settings.consent().isGranted(analyticsStorage)) {
                appInstanceId.set(null);
            }
            ElectionNewsHolder.checkActive(frontend);
            // The value is read after the possible clear above, so without analytics storage
            // consent the frontend receives null.
            frontend.setAppInstanceId(appInstanceId.value());
            ElectionNewsHolder.checkInitialized(utils);
            boolean hasRemoteConfig = false;
            // Remote config presence is detected by loading its class; if it is absent, stored
            // feature rollouts are discarded.
            try {
                ((ElectionNewsHolder) utils.owner).context.getClassLoader()
                        .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                hasRemoteConfig = true;
            } catch (ClassNotFoundException e) {}
            if (!hasRemoteConfig && !TextUtils.isEmpty(featureRollouts.value())) {
                ElectionNewsHolder.checkManaged(logger);
                logger.warning.log("Remote config removed with active feature rollouts");
                featureRollouts.set(null);
            }
            boolean hasAppIdNow = !TextUtils.isEmpty(app.identity().gmpAppId());
            if (!hasAppIdNow) {
                AppIdentity current = app.identity();
                current.ensureReady();
                hasAppIdNow = !TextUtils.isEmpty(current.admobAppId);
            }
            if (hasAppIdNow) {
                boolean enabled = app.isEnabled();
                SharedPreferences preferences = settings.preferences;
                // Deferred collection is recorded only when the key is not stored yet; null
                // preferences count as not stored. A true deactivation flag skips the write.
                if (preferences == null ? true : !preferences.contains("deferred_analytics_collection")) {
                    Boolean deactivated = config.getBooleanFlag("firebase_analytics_collection_deactivated");
                    if (!(deactivated != null && deactivated.booleanValue())) {
                        // Deferred collection is stored as the inverse of `isEnabled`, so an app
                        // with measurement disabled records true.
                        settings.setDeferredAnalyticsCollection(!enabled);
                    }
                }
                if (enabled) {
                    ElectionNewsHolder.checkActive(frontend);
                    frontend.startCollection();
                }
                SessionTracker sessionTracker = app.sessionTracker;
                ElectionNewsHolder.checkActive(sessionTracker);
                sessionTracker.engagementTimer.restart();
                // A fresh `AtomicReference` is passed and not kept, so nothing here waits for or
                // reads the returned id.
                app.serviceClient().requestAppInstanceId(new AtomicReference<>());
                ArticleFlowCollector client = app.serviceClient();
                Bundle defaultEventParams = settings.defaultEventParams.getBundle();
                client.checkThread();
                client.ensureReady();
                AppInfoParcel metadata = client.buildAppMetadata(false);
                client.runOnService(new DeferredTask(client, metadata, defaultEventParams, 18));
            }
        }
        // The test matches the receiver registration at the start, so with an unchanged trigger
        // status the thread starts only when the receiver was also registered.
        if (zzpn.zza() && config.isFlagEnabled(null, LoginViewModel.TRIGGERS)) {
            ElectionNewsHolder.checkInitialized(utils);
            utils.checkThread();
            if (utils.triggerStatus() == 1L) {
                ElectionNewsHolder.checkActive(frontend);
                MoreTopicsHolder triggerTask = new MoreTopicsHolder(0);
                triggerTask.target = frontend;
                // The trigger task runs on a new thread that is neither kept nor joined; startup
                // goes on at once.
                new Thread(triggerTask).start();
            }
        }
        // Set last, after all startup work has been queued.
        settings.launchFlag.set(true);
    }

    /**
     * Runs as kind 24 with an `EventFrontend` target and an `EmbedListener` payload. A proposal
     * that may override the stored source is written to preferences and pushed to the service
     * client: either as a queued task or through `sendConsentSettings` for older remote services.
     * A weaker proposal is only logged.
     */
    private final void applyDmaConsent() {
        EventFrontend frontend = (EventFrontend) this.target;
        ElectionNewsHolder app = (ElectionNewsHolder) frontend.owner;
        HighProfileHolder settings = frontend.settings();
        EmbedListener proposed = (EmbedListener) this.payload;
        settings.checkThread();
        settings.checkThread();
        // With nothing stored, parse receives null, and the source of its result is the one the
        // proposal must be allowed to override.
        EmbedListener stored = EmbedListener.parse(settings.prefs().getString("dma_consent_settings", null));
        int proposedSource = proposed.source;
        // A proposal is stored only if its source may override the stored one; otherwise it is
        // logged and dropped.
        if (ArticleWebViewClient.canOverride(proposedSource, stored.source)) {
            SharedPreferences.Editor editor = settings.prefs().edit();
            // The proposal's `settingsString` is written under the key that parse reads, so the
            // next call compares against this proposal's source.
            editor.putString("dma_consent_settings", proposed.settingsString);
            editor.apply();
            frontend.zzj().verbose.logWith("Setting DMA consent(FE)", proposed);
            ArticleFlowCollector client = app.serviceClient();
            client.checkThread();
            client.ensureReady();
            // A local client or a remote service at version 241200 or higher gets the task below;
            // older remote services take the sendConsentSettings path.
            if (!client.isRemoteService() || client.utils().serviceVersion() >= 241200) {
                ArticleFlowCollector sender = app.serviceClient();
                sender.checkThread();
                sender.ensureReady();
                // A `PhotoPagerController` of kind 1 with the sender as target is the task handed
                // to `runOnService`.
                PhotoPagerController sendTask = new PhotoPagerController(1);
                sendTask.target = sender;
                sender.runOnService(sendTask);
                return;
            }
            app.serviceClient().sendConsentSettings(false);
            return;
        }
        // A rejected proposal leaves the stored string and the service client untouched.
        frontend.zzj().info.logWith("Lower precedence consent source ignored, proposed source", proposedSource);
    }

    /**
     * Sends the current screen to the connected service; with no service the call is logged and
     * skipped.
     */
    private final void sendCurrentScreen() {
        ArticleFlowCollector client = (ArticleFlowCollector) this.target;
        SignUpViewModel service = client.service;
        if (service == null) {
            client.zzj().error.log("Failed to send current screen to service");
            return;
        }
        try {
            ScreenInfo screen = (ScreenInfo) this.payload;
            // A null screen is sent as id 0 with null name and class.
            if (screen == null) {
                service.setCurrentScreen(0L, null, null, ((ElectionNewsHolder) client.owner).context.getPackageName());
            } else {
                service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass,
                        ((ElectionNewsHolder) client.owner).context.getPackageName());
            }
            // `onServiceCallComplete` runs only after a successful call; a `RemoteException` skips
            // it and is logged instead.
            client.onServiceCallComplete();
        } catch (RemoteException e) {
            client.zzj().error.logWith("Failed to send current screen to the service", e);
        }
    }

    /**
     * The list is created lazily, and the task is queued before the pending tasks run, so it runs
     * together with any already waiting.
     */
    private final void queueRunnable() {
        ServiceEngine engine = (ServiceEngine) this.payload;
        // The engine must be ready and on its own thread before the shared pending list is created
        // or changed.
        engine.checkReady();
        Runnable task = (Runnable) this.target;
        engine.zzl().checkThread();
        if (engine.pendingTasks == null) {
            engine.pendingTasks = new ArrayList<>();
        }
        // The list keeps insertion order, so `runPendingTasks` sees this task after every task
        // that was already waiting.
        engine.pendingTasks.add(task);
        engine.runPendingTasks();
    }

    /**
     * Runs the work for the current type, reading `target` and `payload` as that kind's objects.
     * Every case returns except kind 17, which ends by throwing, and unmatched types use the
     * default branch.
     */
    private void libraryCopies() {
        switch (this.type) {
            case 0: {
                Logger2 workLogger = Logger2.get();
                String tag = DelayedScheduler.TAG;
                WorkSpec spec = (WorkSpec) this.payload;
                // The spec's id is logged before the spec goes to the scheduler held by the
                // `DelayedScheduler` target.
                workLogger.debug(tag, "Scheduling work " + spec.id);
                ((DelayedScheduler) this.target).scheduler.schedule(spec);
                return;
            }
            case 1: {
                ContentRepository repository = (ContentRepository) this.payload;
                // The wrapped target is unwrapped to a View before it is added to the repository's
                // container.
                View view = (View) WrappedObjects.unwrap((WrappedObject) this.target);
                repository.container.addView(view);
                return;
            }
            // Sets the bitmap drawable in `target` as the window background of the activity
            // reached through the payload's host.
            case 2:
                ((ActivityResultRegistry) ((ChangePasswordViewModel) this.payload).host).activity.getWindow()
                        .setBackgroundDrawable((BitmapDrawable) this.target);
                return;
            case 3: {
                // The payload supplies the connection whose cached device state is compared and
                // updated; the target holds the newly received status.
                CastConnection connection = ((PostRowAdapter) this.payload).client;
                DeviceStatus status = (DeviceStatus) this.target;
                ReceiverAppMetadata metadata = status.metadata;
                AudioSettings audioSettings = status.audioSettings;
                ReceiverAppMetadata currentMetadata = connection.applicationMetadata;
                CastStatusListener listener = connection.statusListener;
                if (!Equality.equal(metadata, currentMetadata)) {
                    connection.applicationMetadata = metadata;
                    listener.onApplicationMetadataChanged(metadata);
                }
                double volume = status.volume;
                boolean volumeChanged;
                // NaN volumes and changes of 1e-07 or less are ignored, so a tiny rounding
                // difference never triggers a callback.
                if (!Double.isNaN(volume) && Math.abs(volume - connection.volume) > 1e-07) {
                    // Example: with 0.5 stored, a new 0.50000005 differs by about 5e-08 and is
                    // ignored, while 0.51 replaces the stored value and marks a change.
                    connection.volume = volume;
                    volumeChanged = true;
                } else {
                    volumeChanged = false;
                }
                boolean muted = status.muted;
                // A mute change is reported through the same volume callback.
                if (muted != connection.muted) {
                    connection.muted = muted;
                    volumeChanged = true;
                }
                CastLog log = CastConnection.LOG;
                log.debug("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", volumeChanged,
                        connection.firstDeviceStatusUpdate);
                // On the first device status update the callbacks fire even when nothing changed;
                // the flag is cleared at the end.
                if (listener != null && (volumeChanged || connection.firstDeviceStatusUpdate)) {
                    listener.onVolumeChanged();
                }
                Double.isNaN(status.streamVolume);
                int activeInputState = status.activeInputState;
                boolean activeInputChanged;
                if (activeInputState != connection.activeInputState) {
                    connection.activeInputState = activeInputState;
                    activeInputChanged = true;
                } else {
                    activeInputChanged = false;
                }
                log.debug("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", activeInputChanged,
                        connection.firstDeviceStatusUpdate);
                if (listener != null && (activeInputChanged || connection.firstDeviceStatusUpdate)) {
                    listener.onActiveInputStateChanged(connection.activeInputState);
                }
                int standbyState = status.standbyState;
                boolean standbyChanged = true;
                if (standbyState != connection.standbyState) {
                    connection.standbyState = standbyState;
                } else {
                    standbyChanged = false;
                }
                log.debug("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", standbyChanged,
                        connection.firstDeviceStatusUpdate);
                if (listener != null && (standbyChanged || connection.firstDeviceStatusUpdate)) {
                    listener.onStandbyStateChanged(connection.standbyState);
                }
                // Audio settings are cached when they change, but no listener callback fires for
                // them.
                if (!Equality.equal(connection.audioSettings, audioSettings)) {
                    connection.audioSettings = audioSettings;
                }
                connection.firstDeviceStatusUpdate = false;
                return;
            }
            case 4: {
                CastConnection connection = ((PostRowAdapter) this.payload).client;
                ApplicationStatusUpdate update = (ApplicationStatusUpdate) this.target;
                String statusText = update.statusText;
                boolean changed = true;
                // The first application status update always notifies; later ones only on a change
                // of text.
                if (!Equality.equal(statusText, connection.applicationStatus)) {
                    connection.applicationStatus = statusText;
                } else {
                    changed = false;
                }
                CastConnection.LOG.debug("hasChanged=%b, mFirstApplicationStatusUpdate=%b", changed,
                        connection.firstApplicationStatusUpdate);
                CastStatusListener listener = connection.statusListener;
                if (listener != null && (changed || connection.firstApplicationStatusUpdate)) {
                    listener.onApplicationStatusChanged();
                }
                connection.firstApplicationStatusUpdate = false;
                return;
            }
            case 5: {
                InstallationStore store = (InstallationStore) this.payload;
                Context context = (Context) this.target;
                try {
                    // A runtime failure is reported as a signal collection error and then passed
                    // to onError, so the store always gets either a result or an error.
                    store.onResult(zzad.zzc(context));
                } catch (RuntimeException e) {
                    zzf reporter = zzf.zza(context);
                    zzz builder = zzaa.zza();
                    builder.zzb(zzx.SIGNAL_COLLECTION_ERROR_RUNTIME_EXCEPTION);
                    // The error report is built and sent before `onError` is called, so it goes
                    // out even if `onError` throws.
                    reporter.zzc((zzaa) builder.zzi());
                    store.onError(e);
                }
                return;
            }
            case 6: {
                LoadTask task = (LoadTask) this.target;
                Object result = this.payload;
                // A cancelled task only finishes a pending cancellation of itself and then starts
                // the next pending task; its result is never delivered.
                if (task.cancelled.get()) {
                    TaskLoader loader = task.loader;
                    if (loader.cancellingTask == task) {
                        SystemClock.uptimeMillis();
                        loader.cancellingTask = null;
                        // Ending the cancellation lets `executePendingTask` start whichever task
                        // was waiting behind the cancelled one.
                        loader.executePendingTask();
                    }
                } else {
                    // Example: a task that finishes after the loader has started a newer one is no
                    // longer `currentTask`, so its result is dropped and it can at most end its
                    // own cancellation.
                    TaskLoader loader = task.loader;
                    // A result is delivered only while this task is still current and the loader
                    // is not abandoned; a stale task can only end a cancellation.
                    if (loader.currentTask != task) {
                        if (loader.cancellingTask == task) {
                            SystemClock.uptimeMillis();
                            loader.cancellingTask = null;
                            loader.executePendingTask();
                        }
                    } else if (!loader.abandoned) {
                        SystemClock.uptimeMillis();
                        loader.currentTask = null;
                        LiveData resultData = loader.resultData;
                        if (resultData != null) {
                            // The delivery call differs depending on whether this runs on the main
                            // looper.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                resultData.l(result);
                            } else {
                                resultData.i(result);
                            }
                        }
                    }
                }
                // The task is marked with state 3 on every path.
                task.state = 3;
                return;
            }
            case 7: {
                HomeFeedFragment manager = (HomeFeedFragment) this.payload;
                Context context = (Context) this.target;
                // Mode 0 opens the admob preference file privately; the editor is created here and
                // stored on the manager with the preferences.
                SharedPreferences sharedPreferences = context.getSharedPreferences("admob", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Any `Throwable` from the loading below, including errors from the flag checks,
                // is reported and logged here instead of leaving this task.
                try {
                    // All preference reads happen under the manager lock. Each read defaults to
                    // the field's current value, so a missing key keeps what is already there.
                    synchronized (manager.lock) {
                        manager.sharedPreferences = sharedPreferences;
                        manager.editor = editor;
                        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
                        manager.useHttps = manager.sharedPreferences.getBoolean("use_https", manager.useHttps);
                        manager.contentUrlOptedOut = manager.sharedPreferences.getBoolean("content_url_opted_out",
                                manager.contentUrlOptedOut);
                        manager.contentUrlHashes = manager.sharedPreferences.getString("content_url_hashes",
                                manager.contentUrlHashes);
                        manager.gadIdless = manager.sharedPreferences.getBoolean("gad_idless", manager.gadIdless);
                        manager.contentVerticalOptedOut = manager.sharedPreferences
                                .getBoolean("content_vertical_opted_out", manager.contentVerticalOptedOut);
                        manager.contentVerticalHashes = manager.sharedPreferences.getString("content_vertical_hashes",
                                manager.contentVerticalHashes);
                        manager.versionCode = manager.sharedPreferences.getInt("version_code", manager.versionCode);
                        // When both checks hold, stored app settings are not loaded; an empty
                        // entry with timestamp 0 is used instead.
                        if ((Boolean) zzbej.zzg.zze() && RegionContinuation.instance.adsSettings.zze()) {
                            manager.appSettings = new zzbzx("", 0L);
                        } else {
                            String appSettingsJson = manager.sharedPreferences.getString("app_settings_json",
                                    manager.appSettings.zzc());
                            long lastUpdate = manager.sharedPreferences.getLong("app_settings_last_update_ms",
                                    manager.appSettings.zza());
                            manager.appSettings = new zzbzx(appSettingsJson, lastUpdate);
                        }
                        manager.appLastBackgroundTimeMs = manager.sharedPreferences
                                .getLong("app_last_background_time_ms", manager.appLastBackgroundTimeMs);
                        manager.requestInSessionCount = manager.sharedPreferences.getInt("request_in_session_count",
                                manager.requestInSessionCount);
                        manager.firstAdRequestTimeMs = manager.sharedPreferences.getLong("first_ad_req_time_ms",
                                manager.firstAdRequestTimeMs);
                        manager.neverPoolSlots = manager.sharedPreferences.getStringSet("never_pool_slots",
                                manager.neverPoolSlots);
                        manager.displayCutout = manager.sharedPreferences.getString("display_cutout",
                                manager.displayCutout);
                        manager.appMeasurementNpa = manager.sharedPreferences.getInt("app_measurement_npa",
                                manager.appMeasurementNpa);
                        manager.sdAppMeasureNpa = manager.sharedPreferences.getInt("sd_app_measure_npa",
                                manager.sdAppMeasureNpa);
                        manager.sdAppMeasureNpaTimestamp = manager.sharedPreferences.getLong("sd_app_measure_npa_ts",
                                manager.sdAppMeasureNpaTimestamp);
                        manager.inspectorInfo = manager.sharedPreferences.getString("inspector_info",
                                manager.inspectorInfo);
                        manager.linkedDevice = manager.sharedPreferences.getBoolean("linked_device",
                                manager.linkedDevice);
                        manager.linkedAdUnit = manager.sharedPreferences.getString("linked_ad_unit",
                                manager.linkedAdUnit);
                        manager.inspectorUiStorage = manager.sharedPreferences.getString("inspector_ui_storage",
                                manager.inspectorUiStorage);
                        manager.tcString = manager.sharedPreferences.getString("IABTCF_TCString", manager.tcString);
                        manager.consentForCookies = manager.sharedPreferences.getInt("gad_has_consent_for_cookies",
                                manager.consentForCookies);
                        // Invalid JSON keeps the previous nativeAdvancedSettings.
                        try {
                            manager.nativeAdvancedSettings = new JSONObject(
                                    manager.sharedPreferences.getString("native_advanced_settings", "{}"));
                        } catch (JSONException e) {
                            AdLog.error("Could not convert native advanced settings to json object", e);
                        }
                        // Listeners are notified inside the lock, only after every field has been
                        // loaded.
                        manager.notifyListeners();
                    }
                } catch (Throwable e) {
                    AdsServices.instance.crashReporter.zzw(e, "AdSharedPreferenceManagerImpl.initializeOnBackgroundThread");
                    AdLogger.logError("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread, errorMessage = ", e);
                }
                return;
            }
            case 8: {
                WorkProcessor processor = ((ConstraintScheduler) this.target).workManager.processor;
                String workId = (String) this.payload;
                WorkSpec spec = null;
                // The spec is read under the processor lock, which is released before the
                // scheduler lock is taken, so the two locks are never held together.
                synchronized (processor.lock) {
                    RunningWorker worker = processor.getRunningWorker(workId);
                    if (worker != null) {
                        spec = worker.spec;
                    }
                }
                // Only running work with constraints is tracked, keyed by its generational id.
                if (spec != null && spec.hasConstraints()) {
                    synchronized (((ConstraintScheduler) this.target).lock) {
                        ((ConstraintScheduler) this.target).trackedSpecs.put(WorkIds.generationalId(spec), spec);
                        ConstraintScheduler scheduler = (ConstraintScheduler) this.target;
                        // The job is listened for on the task executor's dispatcher with the
                        // scheduler as callback. Both maps share the generational id key, so a
                        // repeated id replaces both the spec and its job.
                        WorkJob job = ConstraintTracking.listen(scheduler.constraintsTracker, spec,
                                ((BackgroundExecutor) scheduler.taskExecutor).dispatcher, scheduler);
                        ((ConstraintScheduler) this.target).jobs.put(WorkIds.generationalId(spec), job);
                    }
                }
                return;
            }
            case 9:
                ((CancellableContinuation2) this.target).resumeUndispatched((ElectionClickListener) this.payload,
                        Unit.INSTANCE);
                return;
            case 10:
                // Mapping, comparison and publishing all happen in one synchronized block, so two
                // values are never compared against the same stored one.
                synchronized (((com.lansano.otpublishers.headless.cmp.api.b_2) this.target).e) {
                    Object mapped = ((MapFunction) ((com.lansano.otpublishers.headless.cmp.api.b_2) this.target).f)
                            .apply(this.payload);
                    com.lansano.otpublishers.headless.cmp.api.b_2 holder = (com.lansano.otpublishers.headless.cmp.api.b_2) this.target;
                    Object current = holder.c;
                    // A new value is published only when it differs from the stored one; a
                    // non-null value followed by null publishes null, while null followed by null
                    // does nothing.
                    if (current == null && mapped != null) {
                        holder.c = mapped;
                        holder.b.i(mapped);
                    } else if (current != null && !current.equals(mapped)) {
                        holder.c = mapped;
                        holder.b.i(mapped);
                    }
                }
                return;
            case 12: {
                // A future that is already cancelled is left as it is.
                if (!(((ForegroundRunner) this.target).future.value instanceof CancelledState)) {
                    try {
                        // Any exception from this get, like the null `ForegroundInfo` check below,
                        // ends in `setException` on the runner's future.
                        DelayedFinishRunnable foregroundInfo = (DelayedFinishRunnable) ((SettableResult) this.payload)
                                .get();
                        // A null ForegroundInfo fails the future through the catch below instead
                        // of escaping this task.
                        if (foregroundInfo == null) {
                            String message = "Worker was marked important ("
                                    + ((ForegroundRunner) this.target).spec.workerClassName
                                    + ") but did not provide ForegroundInfo";
                            throw new IllegalStateException(message);
                        }
                        Logger2.get().debug(ForegroundRunner.TAG,
                                "Updating notification for " + ((ForegroundRunner) this.target).spec.workerClassName);
                        ForegroundRunner runner = (ForegroundRunner) this.target;
                        SettableResult future = runner.future;
                        ForegroundSetter foregroundSetter = runner.foregroundSetter;
                        Context context = runner.context;
                        UUID id = runner.worker.getId();
                        SettableResult setResult = new SettableResult();
                        foregroundSetter.executor.execute(
                                new EditLambda(foregroundSetter, setResult, id, foregroundInfo, context, 2));
                        // The runner's future completes with the result of the foreground update
                        // started just above.
                        future.setFuture(setResult);
                    } catch (Throwable e) {
                        ((ForegroundRunner) this.target).future.setException(e);
                    }
                }
                return;
            }
            case 13: {
                LiveDataObserver observer = LiveDataObserver.getInstance();
                // Must run on the main thread. It marks the first draw, then removes the draw
                // listener and drops the waiting callbacks.
                ThreadChecks.checkMainThread();
                observer.firstDrawDone.set(true);
                ((DrawListener) this.target).state.done = true;
                View view = ((DrawListener) this.target).view;
                DrawListener listener = (DrawListener) this.payload;
                view.getViewTreeObserver().removeOnDrawListener(listener);
                ((DrawListener) this.target).state.callbacks.clear();
                return;
            }
            case 14: {
                // Follows the same update rules as kind 3, applied to a `CastClientState` with its
                // own listener; here the mute and stream checks run before the volume log line.
                CastClientState client = (CastClientState) this.payload;
                DeviceStatus status = (DeviceStatus) this.target;
                ReceiverAppMetadata metadata = status.metadata;
                AudioSettings audioSettings = status.audioSettings;
                ReceiverAppMetadata currentMetadata = client.metadata;
                HomeSettingsFragment listener = client.listener;
                if (!Equality.equal(metadata, currentMetadata)) {
                    client.metadata = metadata;
                    listener.onApplicationMetadataChanged(metadata);
                }
                double volume = status.volume;
                boolean volumeChanged;
                if (!Double.isNaN(volume) && Math.abs(volume - client.volume) > 1e-07) {
                    client.volume = volume;
                    volumeChanged = true;
                } else {
                    volumeChanged = false;
                }
                boolean muted = status.muted;
                if (muted != client.muted) {
                    client.muted = muted;
                    volumeChanged = true;
                }
                Double.isNaN(status.streamVolume);
                CastLog log = CastClientState.LOG;
                log.debug("hasVolumeChanged=%b, mFirstDeviceStatusUpdate=%b", volumeChanged,
                        client.firstDeviceStatusUpdate);
                if (listener != null && (volumeChanged || client.firstDeviceStatusUpdate)) {
                    listener.onVolumeChanged();
                }
                int activeInputState = status.activeInputState;
                boolean activeInputChanged;
                if (activeInputState != client.activeInputState) {
                    client.activeInputState = activeInputState;
                    activeInputChanged = true;
                } else {
                    activeInputChanged = false;
                }
                log.debug("hasActiveInputChanged=%b, mFirstDeviceStatusUpdate=%b", activeInputChanged,
                        client.firstDeviceStatusUpdate);
                if (listener != null && (activeInputChanged || client.firstDeviceStatusUpdate)) {
                    listener.onActiveInputStateChanged(client.activeInputState);
                }
                int standbyState = status.standbyState;
                boolean standbyChanged = true;
                if (standbyState != client.standbyState) {
                    client.standbyState = standbyState;
                } else {
                    standbyChanged = false;
                }
                log.debug("hasStandbyStateChanged=%b, mFirstDeviceStatusUpdate=%b", standbyChanged,
                        client.firstDeviceStatusUpdate);
                if (listener != null && (standbyChanged || client.firstDeviceStatusUpdate)) {
                    listener.onStandbyStateChanged(client.standbyState);
                }
                if (!Equality.equal(client.audioSettings, audioSettings)) {
                    client.audioSettings = audioSettings;
                }
                client.firstDeviceStatusUpdate = false;
                return;
            }
            case 15: {
                // Mirrors kind 4 on a `CastClientState` instead of a `CastConnection`.
                CastClientState client = (CastClientState) this.payload;
                ApplicationStatusUpdate update = (ApplicationStatusUpdate) this.target;
                String statusText = update.statusText;
                boolean changed = true;
                if (!Equality.equal(statusText, client.applicationStatus)) {
                    client.applicationStatus = statusText;
                } else {
                    changed = false;
                }
                CastClientState.LOG.debug("hasChanged=%b, mFirstApplicationStatusUpdate=%b", changed,
                        client.firstApplicationStatusUpdate);
                HomeSettingsFragment listener = client.listener;
                if (listener != null && (changed || client.firstApplicationStatusUpdate)) {
                    listener.onApplicationStatusChanged();
                }
                client.firstApplicationStatusUpdate = false;
                return;
            }
            // `zzd` on the payload runs on every call, so a task reposted from the main thread
            // calls it again on its second run.
            case 16: {
                ((AuthorView) this.payload).zzd();
                // On the main thread the task reposts itself, so the check and firing happen on
                // the other thread.
                if (ThreadUtil.isMainThread()) {
                    // Re-run this task off the main thread
                    ((AuthorView) this.payload).zzl().post(this);
                } else {
                    // scheduledTime is cleared before firing, so a task that was not scheduled, or
                    // was already cleared, never fires twice.
                    boolean scheduled = ((ScheduledTask) this.target).scheduledTime != 0L;
                    ((ScheduledTask) this.target).scheduledTime = 0L;
                    if (scheduled) {
                        ((ScheduledTask) this.target).fire();
                    }
                }
                return;
            }
            case 17: {
                ArticleStateCollector request = (ArticleStateCollector) this.target;
                InspiredBlockHolder referrer = request.referrer;
                String packageName = request.packageName;
                zzbz referrerService = (zzbz) this.payload;
                ElectionNewsHolder app = referrer.app;
                HorizontalSectionHolder scheduler = app.scheduler;
                ImageLoadListener logger = app.logger;
                ElectionNewsHolder.checkManaged(scheduler);
                scheduler.checkThread();
                // The request bundle carries only the package name from the request.
                Bundle bundle = new Bundle();
                bundle.putString("package_name", packageName);
                try {
                    // A null response and an exception are both only logged; either way this path
                    // ends in the exception below.
                    if (referrerService.zza(bundle) == null) {
                        ElectionNewsHolder.checkManaged(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    ElectionNewsHolder.checkManaged(logger);
                    logger.error.logWith("Exception occurred while retrieving the Install Referrer", e.getMessage());
                }
                HorizontalSectionHolder workerScheduler = app.scheduler;
                ElectionNewsHolder.checkManaged(workerScheduler);
                workerScheduler.checkThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 18:
                initializeMeasurement();
                return;
            case 19: {
                ServiceEngine engine = ((SeekKt) this.target).engine;
                engine.checkReady();
                ConditionalEntry entry = (ConditionalEntry) this.payload;
                // A null attribute value clears the conditional entry, and any other value sets
                // it; unknown app metadata skips both.
                if (entry.attribute.value() == null) {
                    String appId = entry.appId;
                    // `checkNotNull` throws for a null `appId` before any metadata lookup, in both
                    // branches.
                    Preconditions.checkNotNull(appId);
                    AppInfoParcel metadata = engine.loadAppMetadata(appId);
                    if (metadata != null) {
                        engine.clearConditional(entry, metadata);
                    }
                } else {
                    String appId = entry.appId;
                    Preconditions.checkNotNull(appId);
                    AppInfoParcel metadata = engine.loadAppMetadata(appId);
                    if (metadata != null) {
                        engine.setConditional(entry, metadata);
                    }
                }
                return;
            }
            case 20:
                ((EventFrontend) this.payload).processTriggers((List) this.target);
                return;
            case 21: {
                EventFrontend frontend = (EventFrontend) this.payload;
                String identifier = (String) this.target;
                ElectionNewsHolder app = (ElectionNewsHolder) frontend.owner;
                AppIdentity identity = app.identity();
                String previous = identity.currentIdentifier;
                // The identity is reset only when an earlier identifier exists and differs; the
                // first assignment never resets.
                boolean changed = previous != null && !previous.equals(identifier);
                // Example: previous "a" and new "b" resets the identity; previous null and new
                // "a", or previous "a" and new "a", does not reset.
                identity.currentIdentifier = identifier;
                if (changed) {
                    app.identity().resetIdentity();
                }
                return;
            }
            case 22: {
                zzdo receiver = (zzdo) this.payload;
                EventFrontend frontend = (EventFrontend) this.target;
                ScopedComponent sessionModule = frontend.sessionModule();
                ElectionNewsHolder app = (ElectionNewsHolder) frontend.owner;
                Long sessionId;
                // A session id is returned only with analytics storage consent, a session that has
                // not timed out and a nonzero stored id; otherwise the receiver gets null.
                if (!sessionModule.settings().consent().isGranted(FeedPresenter.ANALYTICS_STORAGE)) {
                    sessionModule.zzj().notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    HighProfileHolder sessionSettings = sessionModule.settings();
                    if (!sessionSettings.isSessionTimedOut(System.currentTimeMillis())
                            && sessionModule.settings().sessionId.get() != 0L) {
                        sessionId = sessionModule.settings().sessionId.get();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    MeasurementUtils utils = app.utils;
                    ElectionNewsHolder.checkInitialized(utils);
                    utils.sendLong(receiver, sessionId);
                } else {
                    try {
                        // A `RemoteException` while sending null is logged through the app logger
                        // and not rethrown.
                        receiver.zza(null);
                    } catch (RemoteException e) {
                        ImageLoadListener logger = app.logger;
                        ElectionNewsHolder.checkManaged(logger);
                        logger.error.logWith("getSessionId failed with exception", e);
                    }
                }
                return;
            }
            case 23:
                ((EventFrontend) this.target).setMeasurementEnabled((Boolean) this.payload, true);
                return;
            case 24:
                applyDmaConsent();
                return;
            case 25: {
                EventFrontend frontend = ((AppMeasurementDynamiteService) this.target).a.frontend;
                ElectionNewsHolder.checkActive(frontend);
                InterceptorBinding interceptor = (InterceptorBinding) this.payload;
                frontend.checkThread();
                frontend.ensureReady();
                Dispatcher2 current = frontend.eventInterceptor;
                // Setting the same interceptor again skips the check; a different one is checked
                // against whether an interceptor is already set.
                if (interceptor != current) {
                    // Example: with none set, any interceptor is accepted; with A set, passing A
                    // again passes, while passing B, or null, fails the check.
                    Preconditions.checkState(current == null, "EventInterceptor already set.");
                }
                frontend.eventInterceptor = interceptor;
                return;
            }
            case 26:
                sendCurrentScreen();
                return;
            case 27: {
                ArticleFlowCollector client = ((DeepLinkRequest) this.target).client;
                ComponentName componentName = (ComponentName) this.payload;
                client.checkThread();
                // Reconnection happens only if a service was connected; a repeated disconnect does
                // nothing.
                if (client.service != null) {
                    client.service = null;
                    client.zzj().verbose.logWith("Disconnected from device MeasurementService", componentName);
                    client.checkThread();
                    client.connectIfNeeded();
                }
                return;
            }
            case 28:
                queueRunnable();
                return;
            default: {
                ResultForwarder forwarder = (ResultForwarder) this.payload;
                // The array needs at least one element; an empty array throws
                // `ArrayIndexOutOfBoundsException` when the first element is read.
                zzdpt[] results = (zzdpt[]) this.target;
                // Only the first result is forwarded, and a null first element forwards nothing.
                zzdpt first = results[0];
                if (first != null) {
                    forwarder.future.zzb(zzgfo.zzh(first));
                }
                return;
            }
        }
    }

    /**
     * Always builds a type 17 task with the service as payload and the request as target.
     */
    public TaskRunner(ArticleStateCollector request, zzbz referrerService, ArticleStateCollector sameRequest) {
        this.type = 17;
        this.payload = referrerService;
        this.target = request;
    }
}
