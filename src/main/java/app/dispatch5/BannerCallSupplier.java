/*
 * Wraps one Banner and a selector fixed at construction, so that a later Function0.invoke() call
 * passes the banner to one of four static h_2 methods and returns that method's result.
 */
package app.dispatch5;

import com.braze.managers.h_2;
import com.braze.models.Banner;

import kotlin.jvm.functions.Function0;

public final class BannerCallSupplier implements Function0 {
    public final int selector;
    public final Banner banner;

    public BannerCallSupplier(Banner banner, int selector) {
        this.selector = selector;
        this.banner = banner;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return h_2.a(banner);
            case 1: return h_2.b(banner);
            case 2: return h_2.c(banner);
            default: return h_2.d(banner);
        }
    }
}
