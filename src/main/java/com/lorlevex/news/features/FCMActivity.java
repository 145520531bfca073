/*
 * Logs every key and value of the saved-state bundle under the FCMActivity tag each time the
 * activity is created.
 */
package com.lorlevex.news.features;

import android.app.Activity;
import android.os.Bundle;

import util.Logger2;

public class FCMActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("FCMActivity", dump(savedInstanceState));
    }

    /**
     * Returns null when there is no saved state; otherwise gives text like "Bundle{ k => v;
     * }Bundle".
     */
    private String dump(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        StringBuilder dumpString = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            dumpString.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
        }
        return dumpString.append(" }Bundle").toString();
    }
}
