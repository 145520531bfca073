/*
 * Wraps one delegate whose real type depends on the constructor used, and each method casts it to
 * the type it needs: a bounded task queue for enqueue, ad request settings for addExtras, an
 * OperationState for execute, and a ServiceHub for the context, config, encoder, holder, listener,
 * logger and tracker accessors. Calling a method on a holder built with another delegate fails
 * with a ClassCastException. Subclasses supply perform, which execute wraps, plus the measuring,
 * padding and span methods.
 */
package transition.hero;

import com.google.android.gms.common.internal.Preconditions;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ads.RequestBuilder;

import com.google.ads.mediation.admob.AdMobAdapter;

import core.ClickCallback;

import dispatch.AuthorView;
import dispatch.Config;
import dispatch.HighProfileHolder;
import dispatch.HorizontalSectionHolder;
import dispatch.ImageLoadListener;
import app.dispatch3.MultiCallbackHandler;
import dispatch.ServiceHub;
import dispatch.Tracker;

import prefs.encoding.MultiFunctionAdapter;

import java.io.IOException;
import java.util.ArrayDeque;

import metrics.MetricsLogger;

import operation.OperationException;

import state.OperationState;

import tasks.Task;

import text.Alphabet;

public abstract class BaseHolder implements AuthorView {
    public Object delegate;

    // kind 3 holds a bounded task queue, any other kind holds ad request settings
    public BaseHolder(int kind) {
        switch (kind) {
            case 3:
                {
                    char[] chars = Alphabet.chars;
                    // Initial capacity only; enqueue enforces the limit of 20.
                    this.delegate = new ArrayDeque<>(20);
                    return;
                }
            default:
                {
                    ClickCallback callback = new ClickCallback();
                    this.delegate = callback;
                    // The test device id is registered by default, and addExtras can remove it.
                    callback.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
                    return;
                }
        }
    }

    public BaseHolder(MultiCallbackHandler multiCallbackHandler) {
        // The cast fails unless the handler's owner is an OperationState, which execute later
        // needs.
        this.delegate = (OperationState) multiCallbackHandler.owner;
    }

    public BaseHolder addExtras(Bundle bundle) {
        ClickCallback callback = (ClickCallback) this.delegate;
        // Stored under the adapter's class name, replacing any bundle set there earlier.
        callback.extras.putBundle(AdMobAdapter.class.getName(), bundle);
        if (AdMobAdapter.class.equals(AdMobAdapter.class) && bundle.getBoolean("_emulatorLiveAds")) {
            callback.testDevices.remove("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        // The cast succeeds only when this holder is also a RequestBuilder.
        return (RequestBuilder) this;
    }

    public void enqueue(Task task) {
        ArrayDeque queue = (ArrayDeque) this.delegate;
        // Tasks past the limit are dropped silently: with 20 queued, a 21st call does nothing.
        if (queue.size() < 20) {
            queue.offer(task);
        }
    }

    public void execute(BaseHolder other) throws OperationException {
        OperationState state = (OperationState) this.delegate;
        // Timing fields are cleared before each run.
        state.startTime = 0L;
        state.endTime = 0L;
        try {
            perform(other, state);
            return;
        } catch (OperationException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception, including an IOException from perform, is wrapped, so callers
            // only ever see OperationException.
            throw new OperationException(e);
        }
    }

    @Override
    public Context getContext() {
        return ((ServiceHub) this.delegate).context;
    }

    public Config getConfig() {
        return ((ServiceHub) this.delegate).config;
    }

    @Override
    public MultiFunctionAdapter getEncoder() {
        return ((ServiceHub) this.delegate).encoder;
    }

    public HighProfileHolder getHeader() {
        HighProfileHolder header = ((ServiceHub) this.delegate).header;
        // Unlike context, config, encoder and logger, the holders, listener and tracker pass a
        // ServiceHub check before being returned.
        ServiceHub.checkInitialized(header);
        return header;
    }

    public HorizontalSectionHolder getHorizontalHolder() {
        HorizontalSectionHolder horizontalHolder = ((ServiceHub) this.delegate).horizontalHolder;
        ServiceHub.checkInitialized(horizontalHolder);
        return horizontalHolder;
    }

    @Override
    public ImageLoadListener getImageLoadListener() {
        ImageLoadListener imageLoadListener = ((ServiceHub) this.delegate).imageLoadListener;
        ServiceHub.checkActive(imageLoadListener);
        return imageLoadListener;
    }

    @Override
    public MetricsLogger getLogger() {
        return ((ServiceHub) this.delegate).logger;
    }

    @Override
    public Tracker getTracker() {
        Tracker tracker = ((ServiceHub) this.delegate).tracker;
        ServiceHub.checkActive(tracker);
        return tracker;
    }

    public void stop() {
        Tracker tracker = ((ServiceHub) this.delegate).tracker;
        ServiceHub.checkActive(tracker);
        tracker.stop();
    }

    public BaseHolder(Object delegate) {
        this.delegate = delegate;
    }

    public BaseHolder(ServiceHub serviceHub) {
        // A null hub is rejected at construction, not on the first accessor call.
        Preconditions.checkNotNull(serviceHub);
        this.delegate = serviceHub;
    }

    /**
     * Receives the OperationState delegate from execute.
     */
    public abstract void perform(BaseHolder other, OperationState state) throws IOException;

    public abstract int measureEnd(View view);

    public abstract int measureStart(View view);

    public abstract int getPaddingEnd();

    public abstract int getPaddingStart();

    public abstract int getSpanCount();

    /**
     * Leaves delegate null, so every delegate-based method throws until delegate is assigned.
     */
    public BaseHolder() {}
}
