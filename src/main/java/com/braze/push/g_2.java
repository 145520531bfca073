/*
 * Function0 holding a selector a and an untyped argument b. invoke casts b to the parameter type
 * of the method the selector picks and returns that method's result. Callers must pair each code
 * with an object of the matching type.
 */
package com.braze.push;

import android.app.NotificationChannel;

import androidx.core.app.NotificationManagerCompat;

import com.braze.models.push.BrazeNotificationPayload;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.functions.Function0;

public final class g_2 implements Function0 {
    public final int a;
    public final Object b;

    public g_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object invoke() {
        // The casts are checked at run time: for example, a g_2 built with code 1 and anything
        // other than a RemoteMessage throws ClassCastException when invoked. A null b passes every
        // cast.
        switch (this.a) {
            case 0:
                return BrazeNotificationUtils.o((BrazeNotificationUtils.BrazeNotificationBroadcastType) this.b);
            case 1:
                return BrazeFirebaseMessagingService.Companion.g((RemoteMessage) this.b);
            case 2:
                return BrazeNotificationActionUtils.a((BrazeNotificationPayload.ActionButton) this.b);
            case 3:
                BrazeNotificationStyleFactory.Companion companion = null;
                return companion.r((BrazeNotificationPayload.ConversationMessage) this.b);
            case 4:
                return BrazeNotificationUtils.G((NotificationChannel) this.b);
            default:
                return BrazePushReceiver.Companion.d((NotificationManagerCompat) this.b);
        }
    }
}
