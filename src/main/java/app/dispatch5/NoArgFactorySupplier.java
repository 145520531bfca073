/*
 * Turns a fixed selector into a deferred zero-argument call: invoke() either runs one of
 * twenty-four static methods on Braze manager, model and UI classes or builds and starts a
 * FlushQueue, and returns the resulting object.
 */
package app.dispatch5;

import app.articles.FlushQueue;
import app.repository.AccountDispatchFunction;

import com.braze.managers.s0_2;
import com.braze.managers.t0_2;
import com.braze.managers.t_2;
import com.braze.managers.v_2;
import com.braze.managers.y_2;
import com.braze.managers.z_2;
import com.braze.models.Banner;
import com.braze.models.FeatureFlag;
import com.braze.models.a_2;
import com.braze.models.n_2;
import com.braze.ui.feed.BrazeImageSwitcher;

import kotlin.jvm.functions.Function0;

public final class NoArgFactorySupplier implements Function0 {
    public final int selector;

    public NoArgFactorySupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 17 call manager classes, 18 the image switcher and 20 to 23 model classes;
        // 24 and any unlisted value call n_2.b().
        switch (selector) {
            case 0: return s0_2.f();
            case 1: return s0_2.j();
            case 2: return t_2.e();
            case 3: return t_2.a();
            case 4: return t_2.g();
            case 5: return t0_2.a();
            case 6: return t0_2.b();
            case 7: return t0_2.c();
            case 8: return t0_2.d();
            case 9: return t0_2.e();
            case 10: return t0_2.f();
            case 11: return v_2.a();
            case 12: return y_2.b();
            case 13: return y_2.e();
            case 14: return y_2.c();
            case 15: return y_2.d();
            case 16: return z_2.a();
            case 17: return z_2.b();
            case 18: return BrazeImageSwitcher.a();
            case 19: {
                // Each invoke() with selector 19 builds a new queue around a new
                // AccountDispatchFunction(6), so repeated calls yield separate queues rather than
                // a shared one.
                FlushQueue queue = new FlushQueue(new AccountDispatchFunction(6));
                // start() is called before the queue is returned, so the caller gets it already
                // started.
                queue.start();
                return queue;
            }
            case 20: return Banner.b();
            case 21: return FeatureFlag.b();
            case 22: return a_2.a();
            case 23: return a_2.b();
            default: return n_2.b();
        }
    }
}
