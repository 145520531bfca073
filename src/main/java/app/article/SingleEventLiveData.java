package app.article;

import util.Logger2;
import app.ui.CallbackObserver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Marks every new value as pending so the wrapping observer can consult that flag.
 */
public final class SingleEventLiveData extends androidx.lifecycle.MutableLiveData {

    public final AtomicBoolean pending;

    public SingleEventLiveData() {
        this.pending = new AtomicBoolean(false);
    }

    @Override
    public final void e(androidx.lifecycle.c0_2 owner, androidx.lifecycle.p0_2 observer) {
        // This only logs. The extra observer is still registered.
        if (c > 0) {
            Logger2.log("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // The observer is wrapped so that it can consult the pending flag.
        super.e(owner, new CallbackObserver(1, this, observer));
    }

    @Override
    public final void l(Object value) {
        // Set before delivery, so the wrapped observer sees the flag for this value.
        pending.set(true);
        super.l(value);
    }
}
