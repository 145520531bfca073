/*
 * Function0 whose invoke dispatches on the selector a fixed at construction. The stored string b
 * goes to one of 22 static or companion methods on the push classes, and invoke returns that
 * method's result unchanged. Because a is final, an instance always takes the same branch.
 */
package com.braze.push;

import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0 {
    public final int a;
    public final String b;

    /**
     * The string comes first and the selector second, the reverse of the field order, so swapping
     * them at a call site will not compile.
     */
    public a_2(String str, int i) {
        this.a = i;
        this.b = str;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 8 target BrazeFirebaseMessagingService and its Companion, and codes 9 and 10
        // target BrazeNotificationActionUtils.
        switch (this.a) {
            case 0:
                return BrazeFirebaseMessagingService.e(this.b);
            case 1:
                return BrazeFirebaseMessagingService.c(this.b);
            case 2:
                return BrazeFirebaseMessagingService.d(this.b);
            case 3:
                return BrazeFirebaseMessagingService.Companion.l(this.b);
            case 4:
                return BrazeFirebaseMessagingService.Companion.f(this.b);
            case 5:
                return BrazeFirebaseMessagingService.Companion.c(this.b);
            case 6:
                return BrazeFirebaseMessagingService.Companion.i(this.b);
            case 7:
                return BrazeFirebaseMessagingService.Companion.e(this.b);
            case 8:
                return BrazeFirebaseMessagingService.Companion.b(this.b);
            case 9:
                return BrazeNotificationActionUtils.k(this.b);
            case 10:
                return BrazeNotificationActionUtils.j(this.b);
            case 11:
                BrazeNotificationStyleFactory.Companion companion = null;
                return companion.n(this.b);
            case 12:
                // Codes 12 through 18 call BrazeNotificationUtils with the stored string.
                return BrazeNotificationUtils.E(this.b);
            case 13:
                return BrazeNotificationUtils.d(this.b);
            case 14:
                return BrazeNotificationUtils.R(this.b);
            case 15:
                return BrazeNotificationUtils.k0(this.b);
            case 16:
                return BrazeNotificationUtils.j0(this.b);
            case 17:
                return BrazeNotificationUtils.a0(this.b);
            case 18:
                return BrazeNotificationUtils.e0(this.b);
            case 19:
                // Codes 19 and 20 and the default go to BrazePushReceiver.Companion.
                return BrazePushReceiver.Companion.g(this.b);
            case 20:
                return BrazePushReceiver.Companion.l(this.b);
            // Any code other than 0 to 20, not just 21, runs this branch.
            default:
                return BrazePushReceiver.Companion.p(this.b);
        }
    }
}
