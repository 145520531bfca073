/*
 * Stand-in for AppsFlyer's licence verification library (com.appsflyer:lvl), which no registry
 * here serves and which the AppsFlyer SDK calls. It reaches no licence server: every check is
 * refused, through the listener's failure callback.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    /** What the check answers: a signed result, or a failure. */
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("No licence server is reachable"));
    }
}
