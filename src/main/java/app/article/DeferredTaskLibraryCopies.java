package app.article;

// Modes 1, 2 and the default mode of DeferredTask, with the mode 2 constructor: second copies of
// library code (the media player's event log, Firebase measurement's consent and service tasks) that
// the libraries on the class path hold; no app code creates these modes (ArticleDetailFragment creates
// mode 0 only). Kept outside the build for good (README).

import android.os.Bundle;
import android.text.TextUtils;

final class DeferredTaskLibraryCopies {
    int mode;
    Object owner;
    Object target;
    long timestamp;

    /**
     * Mode 2 leaves owner and target null. They must be set before run().
     */
    public DeferredTask() {
        this.mode = 2;
    }

    private void libraryCopies() {
        switch (this.mode) {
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
