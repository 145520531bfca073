/*
 * Reports the vendor API level of the window extensions, falling back to 0 when the extension
 * classes are missing, the provider is a stub, or its implementation throws a null pointer error.
 * Each failure is logged at debug level only when the shared verification mode is LOG.
 */
package app.util;

import android.util.Log;

import androidx.window.extensions.WindowExtensionsProvider;

import kotlin.jvm.internal.Reflection;

public abstract class ExtensionVersion {
    /**
     * Simple Kotlin class name, used as the tag for every debug message below.
     */
    public static final String TAG = Reflection.getOrCreateKotlinClass(ExtensionVersion.class).getSimpleName();

    /** Returns the vendor API level of the window extensions, or 0 when they cannot be used. */
    public static int getVendorApiLevel() {
        String tag = TAG;
        try {
            return WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel();
        } catch (NoClassDefFoundError e) {
            if (ExtensionConfig.verificationMode == VerificationMode.LOG) {
                Log.d(tag, "Embedding extension version not found");
            }
        } catch (UnsupportedOperationException e) {
            if (ExtensionConfig.verificationMode == VerificationMode.LOG) {
                Log.d(tag, "Stub Extension");
            }
        } catch (NullPointerException e) {
            if (ExtensionConfig.verificationMode == VerificationMode.LOG) {
                Log.d(tag, "Error with Extension implementation");
            }
        }
        return 0;
    }
}
