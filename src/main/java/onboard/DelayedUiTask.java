/*
 * When the timer fires, posts a kind 25 TaskRunnable carrying the fragment and this task to the
 * fragment's activity UI thread.
 */
package onboard;

import app.coroutines.TaskRunnable;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.TimerTask;

public final class DelayedUiTask extends TimerTask {
    public final int code;
    public final OnboardOfferFragment fragment;

    public DelayedUiTask(OnboardOfferFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public final void run() {
        Fragment fragment = this.fragment;
        Activity activity = fragment.getActivity();
        // A fragment with no activity is skipped, rather than throwing on the null activity.
        if (activity != null) {
            activity.runOnUiThread(new TaskRunnable(25, (Object) fragment, (Object) this));
        }
    }
}
