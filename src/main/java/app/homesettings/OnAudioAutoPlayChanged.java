/*
 * Home-settings action that carries whether audio autoplay was switched on, compared by value.
 */
package app.homesettings;

public final class OnAudioAutoPlayChanged extends HomeSettingsAction {
    public final boolean enabled;

    public OnAudioAutoPlayChanged(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // This rejects null and any other action type, so only instances of this class holding the
        // same flag are equal.
        if (!(obj instanceof OnAudioAutoPlayChanged)) {
            return false;
        }

        OnAudioAutoPlayChanged onAudioAutoPlayChanged = (OnAudioAutoPlayChanged) obj;
        return this.enabled == onAudioAutoPlayChanged.enabled;
    }

    @Override
    public final int hashCode() {
        // Equal flags give equal hashes, which keeps this consistent with equals.
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public final String toString() {

        return "OnAudioAutoPlayChanged(enabled=" + this.enabled + ")";
    }
}
