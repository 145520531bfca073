/*
 * Wraps one SharedPreferences file in a lazily created singleton with typed accessors for theme,
 * onboarding flag, device id and the last validated subscription order. Most setters commit
 * synchronously on the calling thread. saveInBackground and saveTimestamp instead hand a task to a
 * single worker thread, so those writes run one at a time in submission order.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("all")
public final class AppPreferences {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile AppPreferences instance;
    public static final int[] textSizesLarge = {16, 18, 21, 24};
    public static final int[] textSizesXLarge = {32, 34, 37, 40};
    public static final int[] textSizesSmall = {12, 14, 17, 20};
    public static final int[] textSizesXSmall = {10, 12, 15, 18};
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor prefsEditor;

    public AppPreferences(Context context) {
        this.prefs = context.getSharedPreferences("EETNewsAppPrefs", 0);
        this.prefsEditor = this.prefs.edit();
    }

    /** The preferences file under the name most callers read it by. */
    public final SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public static AppPreferences getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner one stops two racing
        // threads from both constructing it. Only the first caller's context is used, and later
        // contexts are ignored.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    public final String getDeviceId() {
        SharedPreferences sharedPreferences = this.prefs;
        String string = sharedPreferences.getString("device_id_v2", "");
        // An empty result means no id is stored yet. The new id is a random UUID with its four
        // dashes removed, leaving 32 hex characters, and it is committed at once so later calls
        // return the same id.
        if (string.isEmpty()) {
            string = UUID.randomUUID().toString().replace("-", "");
            sharedPreferences.edit().putString("device_id_v2", string).commit();
        }
        return string;
    }

    public final int getTheme() {
        return this.prefs.getInt("theme", -1);
    }

    public final boolean shouldShowOnboarding() {
        return this.prefs.getBoolean("SHOW_ONBOARD", false);
    }

    public final void saveInBackground(int value, String key) {
        androidx.media3.exoplayer.drm.IntValueTask task = new androidx.media3.exoplayer.drm.IntValueTask(this, key, value, 7);
        this.executor.execute(task);
    }

    public final void setLastValidateOrder(String str) {
        // Null is stored as an empty string.
        if (str == null) {
            str = "";
        }
        this.prefs.edit().putString("subs_last_validate_order", str).commit();
    }

    public final void saveTimestamp(long value, String key) {
        androidx.media3.exoplayer.video.LongValueTask task = new androidx.media3.exoplayer.video.LongValueTask(this, key, value, 1);
        this.executor.execute(task);
    }

    public final void setBooleanValue(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).commit();
    }

    public final void setTheme(int theme) {
        this.prefs.edit().putInt("theme", theme).commit();
    }
}
