/*
 * Defers one of five unrelated UI or background jobs, chosen by kind, with its arguments held in
 * five untyped slots that run() casts back. Kind 0 builds a full in-app message view. Kind 1
 * parses IAB data from a network response and may post a callback. Kind 2 chains a migration step
 * to a listener. Kind 3 measures text inside a nested mutable snapshot. Any other kind shows a
 * WebView loading a URL. Each constructor fills the slots in the order its branch reads them.
 */
package app.consent.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.webkit.WebView;

import api.ApiResponse;

import app.holder.AutoMigrationStep;
import app.holder.DelayedFinishRunnable;
import app.holder.HomeSettingsFragment;
import app.media.AccountManagementFragment;
import app.pipa.state.RegionContinuation;

import com.braze.models.inappmessage.InAppMessageFull;
import com.braze.ui.inappmessage.factories.DefaultInAppMessageFullViewFactory;
import com.braze.ui.inappmessage.views.InAppMessageFullView;
import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Internal.Network.c_2;
import com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import concurrent.EmbedListener;

import fonts.ChangePasswordViewModel;

import iab.OTSharedPreferenceUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;

import layout.AudioViewModel;
import layout.ConsentPurposes;

import paragraph.ArticleListAdapter;

import snapshot.MutableStateSnapshot;
import snapshot.SnapshotRegistry;
import snapshot.StateSnapshot;

import text.OnboardScreen;
import text.TextStyle;

public final class UiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 to 3 have their own cases, and any other value, such as the 4
     * set by the WebView constructor, takes the default branch.
     */
    public final int kind;
    /**
     * The slots have no fixed meaning; a slot holding the wrong type for its kind fails with
     * ClassCastException only when run() executes.
     */
    public final Object second;
    public final Object first;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * The activity goes in second and the view in first, the reverse of the argument order, to
     * match the casts in the default branch.
     */
    public UiTaskRunnable(Activity activity, View view, RegionContinuation regionContinuation, WebView webView, String url) {
        this.kind = 4;
        this.second = activity;
        this.first = view;
        this.third = regionContinuation;
        this.fourth = webView;
        this.fifth = url;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        switch (kind) {
            case 0:
                DefaultInAppMessageFullViewFactory.a((View) this.first, (InAppMessageFullView) this.third, (InAppMessageFull) fourth, (Context) fifth, (View) this.second);
                return;
            case 1:
                OTSharedPreferenceUtils oTSharedPreferenceUtils = (OTSharedPreferenceUtils) this.first;
                ApiResponse apiResponse = (ApiResponse) this.second;
                OTCallback oTCallback = (OTCallback) this.third;
                Handler handler = (Handler) fourth;
                OTResponse oTResponse = (OTResponse) fifth;
                OTLogger.c(4, "NetworkRequestHandler", "Parsing IAB data in BG thread.");
                // The Context is read from the network field, so that field must hold a
                // NetworkRequestHandler.
                Context context = ((NetworkRequestHandler) oTSharedPreferenceUtils.network).a;
                // The body is parsed whether or not a callback was given.
                new AccountManagementFragment(context, 1, false).parse(context, (String) apiResponse.body);
                // With no callback the task ends after parsing. With one, two more b() calls run
                // and the response is posted through the handler, so the handler must be non-null
                // whenever the callback is.
                if (oTCallback != null) {
                    OTLogger.c(3, "NetworkRequestHandler", "Parsing IAB data complete, sending app callback.");
                    new com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2(context, 0, false).b();
                    new com.lansano.otpublishers.headless.Internal.profile.b_2(context).b();
                    handler.post(new c_2(oTCallback, oTResponse, 1));
                    return;
                }
                return;
            case 2:
                DelayedFinishRunnable delayedFinishRunnable = (DelayedFinishRunnable) this.first;
                AutoMigrationStep autoMigrationStep = (AutoMigrationStep) this.second;
                AtomicBoolean firstFlag = (AtomicBoolean) this.third;
                HomeSettingsFragment homeSettingsFragment = (HomeSettingsFragment) fourth;
                AtomicBoolean secondFlag = (AtomicBoolean) fifth;
                // Attaches a ScreenTask of kind 2 holding the finish runnable, both flags and the
                // fragment as a listener on what the step returns, run through
                // EmbedListener.INSTANCE; this task returns without waiting.
                autoMigrationStep.run().addListener(new androidx.media3.exoplayer.audio.ScreenTask(2, delayedFinishRunnable, firstFlag, homeSettingsFragment, secondFlag), EmbedListener.INSTANCE);
                return;
            case 3:
                TextStyle textStyle = (TextStyle) this.first;
                AudioViewModel audioViewModel = (AudioViewModel) this.second;
                String text = (String) this.third;
                ConsentPurposes consentPurposes = (ConsentPurposes) fourth;
                ChangePasswordViewModel changePasswordViewModel = (ChangePasswordViewModel) fifth;
                // endSection sits in the outer finally, so the trace closes even when snapshot
                // creation or measuring throws.
                Trace.beginSection("BackgroundTextMeasurement");
                try {
                    StateSnapshot current = SnapshotRegistry.current();
                    MutableStateSnapshot parent = current instanceof MutableStateSnapshot ? (MutableStateSnapshot) current : null;
                    MutableStateSnapshot snapshot;
                    // Throws before any work if the current snapshot is not mutable or nesting
                    // returns null.
                    if (parent == null || (snapshot = parent.createNested(null, null)) == null) {
                        throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
                    }
                    // The snapshot is disposed when the work fails, and after an apply whether or not it succeeds.
                    try {
                        // The nested snapshot is current only while measuring; the previous one is
                        // restored even if measuring throws.
                        StateSnapshot previous = snapshot.makeCurrent();
                        try {
                            TextStyle resolvedStyle = OnboardScreen.resolveStyle(textStyle, audioViewModel);
                            List emptyList = CollectionsKt.emptyList();
                            List emptyList2 = CollectionsKt.emptyList();
                            // Both list arguments are empty, so only the text, the resolved style
                            // and the two view models shape the measurement.
                            new ArticleListAdapter(text, resolvedStyle, emptyList, emptyList2, changePasswordViewModel, consentPurposes).measure();
                        } finally {
                            StateSnapshot.restoreCurrent(previous);
                        }
                    } catch (Throwable t) {
                        snapshot.dispose();
                        throw t;
                    }
                    try {
                        // Changes are applied only after measuring finished without throwing.
                        snapshot.applyChanges().check();
                    } finally {
                        snapshot.dispose();
                    }
                    return;
                } finally {
                    Trace.endSection();
                }
            default:
                Activity activity = (Activity) this.second;
                View view = (View) this.first;
                RegionContinuation regionContinuation = (RegionContinuation) this.third;
                WebView webView = (WebView) fourth;
                String url = (String) fifth;
                // A finishing activity gets nothing. Otherwise the optional view is shown, the URL
                // loaded, the WebView shown, and then any continuation is notified.
                if (!activity.isFinishing()) {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    webView.loadUrl(url);
                    webView.setVisibility(View.VISIBLE);
                    if (regionContinuation != null) {
                        regionContinuation.notifyShown();
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * The trailing view is stored in second, matching the argument order of the factory call in
     * case 0.
     */
    public UiTaskRunnable(View view, InAppMessageFullView messageView, InAppMessageFull message, Context context, View otherView) {
        this.kind = 0;
        this.first = view;
        this.third = messageView;
        this.fourth = message;
        this.fifth = context;
        this.second = otherView;
    }

    /**
     * The caller picks kind and must fill each slot with the type that kind's branch casts it to.
     */
    public UiTaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
