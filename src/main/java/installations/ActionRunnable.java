/*
 * Carries one target and a boolean flag and, when run, passes them to one of three static calls
 * picked by action.
 */
package installations;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.google.firebase.installations.FirebaseInstallations;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final boolean flag;

    public ActionRunnable(int action, Object target, boolean flag) {
        this.action = action;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Actions 0 and 1 cast the target to FirebaseInstallations; any other value, including a
        // negative one, treats the target as an audio event dispatcher.
        switch (this.action) {
            case 0:
                // A target of the wrong type for its action throws ClassCastException only when
                // run executes, not at construction.
                FirebaseInstallations.c((FirebaseInstallations) this.target, this.flag);
                return;
            case 1:
                FirebaseInstallations.b((FirebaseInstallations) this.target, this.flag);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.a((AudioRendererEventListener.EventDispatcher) this.target, this.flag);
                return;
        }
    }
}
