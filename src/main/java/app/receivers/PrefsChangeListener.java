package app.receivers;

import android.content.SharedPreferences;

import app.background.GdprConsentLiveData;

/**
 * The app's own preference listener, one class for several owners; the int code picks the job.
 * Code 1 serves GdprConsentLiveData: a change of its key sets the live value to the stored flag.
 */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public PrefsChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (this.kind) {
            case 1:
                GdprConsentLiveData liveData = (GdprConsentLiveData) this.target;
                if (liveData.gdprKey.equals(key)) {
                    liveData.setValue(Boolean.valueOf(sharedPreferences.getBoolean(key, liveData.defaultValue.booleanValue())));
                }
                return;
            default:
                return;
        }
    }
}
