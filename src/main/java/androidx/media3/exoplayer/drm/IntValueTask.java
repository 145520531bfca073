package androidx.media3.exoplayer.drm;

import app.background.AppPreferences;

/**
 * The app's own Runnable. AppPreferences.saveInBackground hands it the value and
 * the key with code 7, and it stores the int under that key.
 */
public final class IntValueTask implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final int d;

    public IntValueTask(Object obj, Object obj2, int i, int i2) {
        this.a = i2;
        this.b = obj;
        this.c = obj2;
        this.d = i;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 7:
                ((AppPreferences) this.b).prefs.edit().putInt((String) this.c, this.d).commit();
                return;
            default:
                return;
        }
    }
}
