/*
 * Function0 that passes its stored Integer b to one of three BrazeNotificationUtils methods chosen
 * by a, with codes 0 and 1 explicit and every other code taking e.
 */
package com.braze.push;

import kotlin.jvm.functions.Function0;

public final class f_2 implements Function0 {
    public final int a;
    public final Integer b;

    public f_2(int i, Integer num) {
        this.a = i;
        this.b = num;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return BrazeNotificationUtils.b0(this.b);
            case 1:
                return BrazeNotificationUtils.g0(this.b);
            default:
                return BrazeNotificationUtils.e(this.b);
        }
    }
}
