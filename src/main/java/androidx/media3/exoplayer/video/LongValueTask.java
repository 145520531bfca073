package androidx.media3.exoplayer.video;

import app.background.AppPreferences;

/**
 * The app's own Runnable. AppPreferences.saveTimestamp hands it the value and the
 * key with code 1, and it stores the long under that key.
 */
public final class LongValueTask implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final long d;

    public LongValueTask(Object obj, Object obj2, long j, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
        this.d = j;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 1:
                ((AppPreferences) this.b).prefs.edit().putLong((String) this.c, this.d).commit();
                return;
            default:
                return;
        }
    }
}
