/*
 * Function0 that takes no data besides its selector a. invoke uses a to pick one no-argument
 * method and returns that method's result, so one class covers 30 different calls. Codes 0 to 4 go
 * through BrazeNotificationStyleFactory.Companion, and every other code calls a static
 * BrazeNotificationUtils method.
 */
package com.braze.push;

import kotlin.jvm.functions.Function0;

public final class e_2 implements Function0 {
    public final int a;

    /**
     * The selector is stored once and never changed, so repeated invoke calls on one instance
     * always reach the same target.
     */
    public e_2(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // No argument is passed on any branch; each call's return value is passed back as Object.
        switch (this.a) {
            case 0:
                BrazeNotificationStyleFactory.Companion companion = null;
                return companion.d();
            case 1:
                BrazeNotificationStyleFactory.Companion companion2 = null;
                return companion2.u();
            case 2:
                BrazeNotificationStyleFactory.Companion companion3 = null;
                return companion3.i();
            case 3:
                BrazeNotificationStyleFactory.Companion companion4 = null;
                return companion4.f();
            case 4:
                BrazeNotificationStyleFactory.Companion companion5 = null;
                return companion5.c();
            case 5:
                // From code 5 onward, each case calls a BrazeNotificationUtils method directly,
                // with no companion object.
                return BrazeNotificationUtils.P();
            case 6:
                return BrazeNotificationUtils.r0();
            case 7:
                return BrazeNotificationUtils.O();
            case 8:
                return BrazeNotificationUtils.c();
            case 9:
                return BrazeNotificationUtils.F();
            case 10:
                return BrazeNotificationUtils.c0();
            case 11:
                return BrazeNotificationUtils.A();
            case 12:
                return BrazeNotificationUtils.i0();
            case 13:
                return BrazeNotificationUtils.m0();
            case 14:
                return BrazeNotificationUtils.y();
            case 15:
                return BrazeNotificationUtils.f();
            case 16:
                return BrazeNotificationUtils.B();
            case 17:
                return BrazeNotificationUtils.u0();
            case 18:
                return BrazeNotificationUtils.k();
            case 19:
                return BrazeNotificationUtils.H();
            case 20:
                return BrazeNotificationUtils.I();
            case 21:
                return BrazeNotificationUtils.Z();
            case 22:
                return BrazeNotificationUtils.l();
            case 23:
                return BrazeNotificationUtils.N();
            case 24:
                return BrazeNotificationUtils.p0();
            case 25:
                return BrazeNotificationUtils.Y();
            case 26:
                return BrazeNotificationUtils.d0();
            case 27:
                return BrazeNotificationUtils.j();
            case 28:
                return BrazeNotificationUtils.f0();
            // Code 29 and any other code not matched above, negative ones included, end here.
            default:
                return BrazeNotificationUtils.v();
        }
    }
}
