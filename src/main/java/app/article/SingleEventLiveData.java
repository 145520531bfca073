/*
 * MutableLiveData that marks each value set as pending in an atomic flag. It routes every observer
 * through a CallbackObserver wrapper that holds this instance, so the wrapper can consult that
 * flag.
 */
package app.article;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import util.Logger2;
import app.ui.CallbackObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleEventLiveData extends androidx.lifecycle.MutableLiveData {

    public final AtomicBoolean pending;

    public SingleEventLiveData() {
        this.pending = new AtomicBoolean(false);
    }

    @Override
    public final void observe(LifecycleOwner owner, Observer observer) {
        // Active observers only trigger a warning log; registration still goes ahead.
        if (hasActiveObservers()) {
            Logger2.log("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // The observer is wrapped so that it can consult the pending flag.
        super.observe(owner, new CallbackObserver(1, this, observer));
    }

    @Override
    public final void setValue(Object value) {
        // The flag is raised before super.setValue dispatches, so a wrapped observer notified
        // during that dispatch already sees it set.
        pending.set(true);
        super.setValue(value);
    }
}
