/*
 * Wraps one MutableLiveData fixed at construction; unlike StoreHolder's field, this one is final
 * and cannot be reassigned.
 */
package app.repository;

public final class StoreWrapper {
        public final androidx.lifecycle.MutableLiveData store;

        public StoreWrapper(androidx.lifecycle.MutableLiveData store) {
            super();
            this.store = store;
        }
    }
