/*
 * Function0 keyed by a selector a alone. invoke calls one of 16 no-argument methods and returns
 * its result. Codes 0 to 9 call BrazePushReceiver.Companion, and 10 onward call
 * NotificationTrampolineActivity.
 */
package com.braze.push;

import kotlin.jvm.functions.Function0;

public final class k implements Function0 {
    public final int a;

    public k(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // Only the stored code decides the branch; no state is read or written besides a.
        switch (this.a) {
            case 0:
                return BrazePushReceiver.Companion.m();
            case 1:
                return BrazePushReceiver.Companion.o();
            case 2:
                return BrazePushReceiver.Companion.a();
            case 3:
                return BrazePushReceiver.Companion.c();
            case 4:
                return BrazePushReceiver.Companion.q();
            case 5:
                return BrazePushReceiver.Companion.v();
            case 6:
                return BrazePushReceiver.Companion.b();
            case 7:
                return BrazePushReceiver.Companion.x();
            case 8:
                return BrazePushReceiver.Companion.f();
            case 9:
                return BrazePushReceiver.Companion.t();
            case 10:
                // Codes 10 to 14 and the default call NotificationTrampolineActivity statics.
                return NotificationTrampolineActivity.a();
            case 11:
                return NotificationTrampolineActivity.c();
            case 12:
                return NotificationTrampolineActivity.g();
            case 13:
                return NotificationTrampolineActivity.f();
            case 14:
                return NotificationTrampolineActivity.e();
            // Code 15 and any code outside 0 to 14 share this branch.
            default:
                return NotificationTrampolineActivity.b();
        }
    }
}
