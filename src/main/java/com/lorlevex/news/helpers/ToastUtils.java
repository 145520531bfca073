/*
 * Shows a message as a short toast; call it from the UI thread, since toasts need a Looper.
 */
package com.lorlevex.news.helpers;

import android.content.Context;
import android.widget.Toast;

/** Short messages of the legacy screens. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
