package app.receivers;

import android.content.SharedPreferences;

import app.background.GdprConsentLiveData;

/**
 * The app's own preference listener, one class for several owners; the int code picks the job.
 * Code 1 serves GdprConsentLiveData: a change of its key sets the live value to the stored flag.
 */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int a;
    public final Object b;

    public PrefsChangeListener(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        switch (this.a) {
            case 1:
                GdprConsentLiveData liveData = (GdprConsentLiveData) this.b;
                if (liveData.gdprKey.equals(str)) {
                    liveData.setValue(Boolean.valueOf(sharedPreferences.getBoolean(str, liveData.defaultValue.booleanValue())));
                }
                return;
            default:
                return;
        }
    }
}
