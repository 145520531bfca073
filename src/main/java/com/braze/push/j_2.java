/*
 * Function0 carrying only a selector a. invoke calls one of 30 no-argument methods picked by a and
 * returns its result as Object. Codes 0 to 26 use BrazeNotificationUtils, and 27, 28 and the
 * default use BrazePushReceiver.Companion.
 */
package com.braze.push;

import kotlin.jvm.functions.Function0;

public final class j_2 implements Function0 {
    public final int a;

    /**
     * The code is final, so each instance is bound to one target for its whole life.
     */
    public j_2(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // Nothing from the instance besides a reaches the called method, so two instances with the
        // same code behave the same.
        switch (this.a) {
            case 0:
                // The letter names here follow no ordering by code, so find the target by its case
                // label rather than by name.
                return BrazeNotificationUtils.g();
            case 1:
                return BrazeNotificationUtils.h0();
            case 2:
                return BrazeNotificationUtils.i();
            case 3:
                return BrazeNotificationUtils.l0();
            case 4:
                return BrazeNotificationUtils.X();
            case 5:
                return BrazeNotificationUtils.n0();
            case 6:
                return BrazeNotificationUtils.T();
            case 7:
                return BrazeNotificationUtils.h();
            case 8:
                return BrazeNotificationUtils.C();
            case 9:
                return BrazeNotificationUtils.t0();
            case 10:
                return BrazeNotificationUtils.w();
            case 11:
                return BrazeNotificationUtils.L();
            case 12:
                return BrazeNotificationUtils.t();
            case 13:
                return BrazeNotificationUtils.a();
            case 14:
                return BrazeNotificationUtils.o0();
            case 15:
                return BrazeNotificationUtils.J();
            case 16:
                return BrazeNotificationUtils.p();
            case 17:
                return BrazeNotificationUtils.M();
            case 18:
                return BrazeNotificationUtils.q0();
            case 19:
                return BrazeNotificationUtils.q();
            case 20:
                return BrazeNotificationUtils.S();
            case 21:
                return BrazeNotificationUtils.x();
            case 22:
                return BrazeNotificationUtils.n();
            case 23:
                return BrazeNotificationUtils.K();
            case 24:
                return BrazeNotificationUtils.z();
            case 25:
                return BrazeNotificationUtils.D();
            case 26:
                return BrazeNotificationUtils.m();
            case 27:
                // From here on the targets move to BrazePushReceiver.Companion.
                return BrazePushReceiver.Companion.k();
            case 28:
                return BrazePushReceiver.Companion.i();
            // Code 29 and any out-of-range code land here, so a wrong code fails quietly into j
            // rather than throwing.
            default:
                return BrazePushReceiver.Companion.j();
        }
    }
}
