/*
 * Function0 that dispatches on a selector a to one of 30 no-argument methods across several push
 * classes and returns the call's result as Object. The codes are grouped by owner: one
 * NotificationTrampolineActivity$onResume$7 entry, then BrazeFirebaseMessagingService.Companion,
 * BrazeHuaweiPushHandler, BrazeNotificationActionUtils and BrazeNotificationFactory, then
 * BrazeNotificationStyleFactory.Companion for the rest. Nothing besides a is stored, so every
 * instance with the same code behaves the same.
 */
package com.braze.push;

import kotlin.jvm.functions.Function0;

public final class l implements Function0 {
    public final int a;

    /**
     * The selector is fixed here and never changed, so each invoke on this instance takes the same
     * branch.
     */
    public l(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // Any code not in 0 to 28 falls to the last branch rather than failing.
        switch (this.a) {
            case 0:
                // Code 0 is the only branch that targets
                // NotificationTrampolineActivity$onResume$7.
                return NotificationTrampolineActivity$onResume$7.i();
            case 1:
                // Codes 1 to 3 go to BrazeFirebaseMessagingService.Companion, and 4 and 5 to
                // BrazeHuaweiPushHandler.
                return BrazeFirebaseMessagingService.Companion.d();
            case 2:
                return BrazeFirebaseMessagingService.Companion.k();
            case 3:
                return BrazeFirebaseMessagingService.Companion.j();
            case 4:
                return BrazeHuaweiPushHandler.d();
            case 5:
                return BrazeHuaweiPushHandler.b();
            case 6:
                // Codes 6 through 12 call BrazeNotificationActionUtils statics.
                return BrazeNotificationActionUtils.i();
            case 7:
                return BrazeNotificationActionUtils.b();
            case 8:
                return BrazeNotificationActionUtils.g();
            case 9:
                return BrazeNotificationActionUtils.c();
            case 10:
                return BrazeNotificationActionUtils.e();
            case 11:
                return BrazeNotificationActionUtils.f();
            case 12:
                return BrazeNotificationActionUtils.d();
            case 13:
                // Code 13 calls BrazeNotificationFactory statically, while 14 and 15 call through
                // BrazeNotificationFactory.Companion.
                return BrazeNotificationFactory.a();
            case 14:
                BrazeNotificationFactory.Companion companion2 = null;
                return companion2.b();
            case 15:
                BrazeNotificationFactory.Companion companion3 = null;
                return companion3.c();
            case 16:
                // Codes 16 through 28 and the default all call methods on
                // BrazeNotificationStyleFactory.Companion.
                BrazeNotificationStyleFactory.Companion companion4 = null;
                return companion4.g();
            case 17:
                BrazeNotificationStyleFactory.Companion companion5 = null;
                return companion5.e();
            case 18:
                BrazeNotificationStyleFactory.Companion companion6 = null;
                return companion6.h();
            case 19:
                BrazeNotificationStyleFactory.Companion companion7 = null;
                return companion7.k();
            case 20:
                BrazeNotificationStyleFactory.Companion companion8 = null;
                return companion8.q();
            case 21:
                BrazeNotificationStyleFactory.Companion companion9 = null;
                return companion9.s();
            case 22:
                BrazeNotificationStyleFactory.Companion companion10 = null;
                return companion10.o();
            case 23:
                BrazeNotificationStyleFactory.Companion companion11 = null;
                return companion11.j();
            case 24:
                BrazeNotificationStyleFactory.Companion companion12 = null;
                return companion12.a();
            case 25:
                BrazeNotificationStyleFactory.Companion companion13 = null;
                return companion13.b();
            case 26:
                BrazeNotificationStyleFactory.Companion companion14 = null;
                return companion14.m();
            case 27:
                BrazeNotificationStyleFactory.Companion companion15 = null;
                return companion15.p();
            case 28:
                BrazeNotificationStyleFactory.Companion companion16 = null;
                return companion16.t();
            default:
                // Code 29 and any unmatched code reach this branch, which calls l on the
                // companion.
                BrazeNotificationStyleFactory.Companion companion17 = null;
                return companion17.l();
        }
    }
}
