/*
 * Shares one AppUtils subclass instance through INSTANCE and adds no members of its own.
 */
package com.lansano.otpublishers.headless.gcm.firebase;

import app.util4.AppUtils;

public final class FirebaseAppUtils extends AppUtils {
    public static final FirebaseAppUtils INSTANCE = new FirebaseAppUtils();
}
