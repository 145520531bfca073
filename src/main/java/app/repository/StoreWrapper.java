package app.repository;

public final class StoreWrapper {
        /**
         * Set once in the constructor and never reassigned; null is not rejected.
         */
        public final androidx.lifecycle.o0_2 store;

        public StoreWrapper(androidx.lifecycle.o0_2 store) {
            super();
            this.store = store;
        }
    }
