package app.article;

import jm.ArticleDetailFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

/**
 * Runnable chosen by mode. Each branch casts owner and target to its own types, so mode and
 * constructor must match.
 */
public final class DeferredTask implements Runnable {
    public final int mode;
    public Object owner;
    public Object target;
    public long timestamp;

    public DeferredTask(Object owner, Object target, long timestamp, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.timestamp = timestamp;
    }

    /**
     * Mode 0 resumes the fragment's postponed enter transition.
     */
    public DeferredTask(View view, long startTime, ArticleDetailFragment articleDetailFragment) {
        this.mode = 0;
        this.target = view;
        this.timestamp = startTime;
        this.owner = articleDetailFragment;
    }

    /**
     * Mode 2 leaves owner and target null. They must be set before run().
     */
    public DeferredTask() {
        this.mode = 2;
    }

    @Override
    public final void run() {
        long time;
        switch (this.mode) {
            case 0:
                // Elapsed time, e.g. started at 1000 and run at 1250 logs "250 ms".
                time = System.currentTimeMillis() - this.timestamp;
                Log.d("ArticleDetailFragment", "[time] postPone: " + time + " ms");
                ((ArticleDetailFragment) this.owner).startPostponedEnterTransition();
                return;
            case 1:
                la.k eventSource = (la.k) this.owner;
                la.s_2 eventLog = eventSource.mEventLog;
                String message = (String) this.target;
                long eventTime = this.timestamp;
                // Mode 1 records message at eventTime, then writes the source's toString to the
                // same log.
                eventLog.a(eventTime, message);
                eventSource.mEventLog.b(eventSource.toString());
                return;
            case 2:
                ug.h2_2 consentTask = (ug.h2_2) this.target;
                Bundle bundle = (Bundle) this.owner;
                long consentTime = this.timestamp;
                // Mode 2 continues with the bundle only when j().v() is empty. Otherwise it only
                // logs.
                if (TextUtils.isEmpty(((ug.m1_2) consentTask.a).j().v())) {
                    consentTask.w(bundle, 0, consentTime);
                    return;
                } else {
                    consentTask.zzj().k.b("Using developer consent only; google app id found");
                    return;
                }
            default:
                ug.t2_2 service = (ug.t2_2) this.owner;
                ug.u2_2 info = (ug.u2_2) this.target;
                service.z(info, false, this.timestamp);
                // service.e is reset after z(...) and before the worker is used.
                service.e = null;
                ug.x2_2 worker = ((ug.m1_2) service.a).m();
                worker.n();
                worker.r();
                worker.u(new m9.a_2(26, worker, null));
                return;
        }
    }
}
