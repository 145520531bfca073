/*
 * Mutable holder whose one MutableLiveData field starts null and may be assigned or replaced at
 * any time.
 */
package app.repository;

public final class StoreHolder {
        public androidx.lifecycle.MutableLiveData store;
    }
