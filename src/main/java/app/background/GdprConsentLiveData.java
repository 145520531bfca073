/*
 * Exposes the stored pref_show_gdpr_dialog boolean as LiveData, reading it when observers become
 * active. It holds a preferences change listener only while observers are active.
 */
package app.background;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import app.receivers.PrefsChangeListener;

@SuppressWarnings("all")
public final class GdprConsentLiveData extends MutableLiveData<Boolean> {
    public final Boolean defaultValue;
    public final String gdprKey;
    public final PrefsChangeListener prefsListener;
    public final SharedPreferences prefs;

    public GdprConsentLiveData(SharedPreferences sharedPreferences) {
        Boolean bool = Boolean.FALSE;
        this.prefsListener = new PrefsChangeListener(this, 1);
        this.prefs = sharedPreferences;
        this.gdprKey = "pref_show_gdpr_dialog";
        this.defaultValue = bool;
    }

    @Override
    protected final void onActive() {
        // The value is set before registering, so observers get the current flag (false if never
        // stored) even when no change follows.
        setValue(Boolean.valueOf(this.prefs.getBoolean(this.gdprKey, this.defaultValue.booleanValue())));
        this.prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    protected final void onInactive() {
        // Unregisters the same listener instance that onActive() registered.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }
}
