/*
 * On every start callback, submits a new vn.SyncTask wrapping the held repository to that
 * repository's scheduler executor, so a sync is queued each time the owner starts; the stop
 * callback does nothing.
 */
package app.background;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import vn.PipaRepository;

public final class AppLifecycleObserver implements DefaultLifecycleObserver {
    public final PipaRepository host;

    public AppLifecycleObserver(PipaRepository repository) {
        host = repository;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        final PipaRepository host = this.host;
        host.scheduler.getExecutor().submit(new vn.SyncTask(host));
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }
}
