/*
 * Opens the subscribe page on the fragment given at construction when the rule listener reports
 * completion.
 */
package app.homesettings;

import app.pipa.state.PipaRuleListener;

public final class RefreshTrigger implements PipaRuleListener {

    public final int mode;

    public final HomeSettingsFragment target;

    public RefreshTrigger(HomeSettingsFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void notifyDone() {
        // Both modes make the same call, so the mode has no effect on the outcome.
        switch (this.mode) {
            case 0:
                this.target.openSubscribePage();
                return;
            default:
                this.target.openSubscribePage();
                return;
        }
    }
}
