/*
 * Wraps a FetchResult and passes each of its calls, with arguments and return values unchanged, to
 * that wrapped instance, adding no state or checks of its own. Any order of calls the delegate
 * needs, such as pairing begin and end for an id, is left to the caller and the delegate.
 */
package app.cast.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.dispatch3.FetchResult;

/**
 * A {@link SessionCallbackBase} that forwards every call to a delegate.
 */
public final class SessionCallbackForwarder extends SessionCallbackBase {
    /**
     * Set once at construction and read by every override, so a null delegate only shows up as a
     * NullPointerException on the first forwarded call.
     */
    public final FetchResult delegate;

    public SessionCallbackForwarder(FetchResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void setEntry(Bundle bundle) {
        this.delegate.setEntry(bundle);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        this.delegate.logEvent(origin, name, params);
    }

    @Override
    public final void clearEntry(String origin, String name, Bundle params) {
        this.delegate.clearEntry(origin, name, params);
    }

    @Override
    public final Map getEntries(String origin, String prefix, boolean includeAll) {
        return this.delegate.getEntries(origin, prefix, includeAll);
    }

    @Override
    public final List getEntryList(String origin, String prefix) {
        return this.delegate.getEntryList(origin, prefix);
    }

    @Override
    public final String getCurrentName() {
        return this.delegate.getCurrentName();
    }

    @Override
    public final int getLimit(String origin) {
        return this.delegate.getLimit(origin);
    }

    /**
     * The id comes entirely from the delegate; this class keeps no counter, so forwarders wrapping
     * the same delegate draw ids from that one source.
     */
    @Override
    public final long generateId() {
        return this.delegate.generateId();
    }

    @Override
    public final String getCurrentClass() {
        return this.delegate.getCurrentClass();
    }

    @Override
    public final String getAppId() {
        return this.delegate.getAppId();
    }

    @Override
    public final String getInstanceId() {
        return this.delegate.getInstanceId();
    }

    @Override
    public final void begin(String id) {
        this.delegate.begin(id);
    }

    @Override
    public final void end(String id) {
        this.delegate.end(id);
    }
}
