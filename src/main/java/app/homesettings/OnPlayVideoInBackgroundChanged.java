/*
 * Home-settings action that carries whether background video playback was switched on, compared by
 * value.
 */
package app.homesettings;

public final class OnPlayVideoInBackgroundChanged extends HomeSettingsAction {
    public final boolean enabled;

    public OnPlayVideoInBackgroundChanged(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // This rejects null and any other action type, so only instances of this class holding the
        // same flag count as equal.
        if (!(obj instanceof OnPlayVideoInBackgroundChanged)) {
            return false;
        }

        OnPlayVideoInBackgroundChanged onPlayVideoInBackgroundChanged = (OnPlayVideoInBackgroundChanged) obj;
        return this.enabled == onPlayVideoInBackgroundChanged.enabled;
    }

    @Override
    public final int hashCode() {
        // Equal flags give equal hashes, as equals requires.
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public final String toString() {
        return "OnPlayVideoInBackgroundChanged(enabled=" + this.enabled + ")";
    }
}
