/*
 * Declares six lifecycle callbacks, from create through destroy, each taking the LifecycleOwner
 * involved.
 */
package app.analytics2;

import androidx.lifecycle.LifecycleOwner;

    public interface LifecycleListener {
        void onCreate(LifecycleOwner owner);

        void onStart(LifecycleOwner owner);

        void onResume(LifecycleOwner owner);

        void onPause(LifecycleOwner owner);

        void onStop(LifecycleOwner owner);

        void onDestroy(LifecycleOwner owner);
    }
