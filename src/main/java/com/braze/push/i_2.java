/*
 * Function0 that hands its stored Intent to one of six methods chosen by a. Codes 0 and 1 go to
 * BrazeNotificationUtils, and 2 to 4 go to BrazePushReceiver.Companion.
 */
package com.braze.push;

import android.content.Intent;

import kotlin.jvm.functions.Function0;

public final class i_2 implements Function0 {
    public final int a;
    public final Intent b;

    public i_2(Intent intent, int i) {
        this.a = i;
        this.b = intent;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return BrazeNotificationUtils.U(this.b);
            case 1:
                return BrazeNotificationUtils.Q(this.b);
            case 2:
                return BrazePushReceiver.Companion.u(this.b);
            case 3:
                return BrazePushReceiver.Companion.n(this.b);
            case 4:
                return BrazePushReceiver.Companion.s(this.b);
            // Code 5 and every unmatched code call NotificationTrampolineActivity.d with the
            // intent.
            default:
                return NotificationTrampolineActivity.d(this.b);
        }
    }
}
