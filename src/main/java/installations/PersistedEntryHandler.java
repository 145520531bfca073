/*
 * Completes an InstallationStore with the installation id once an entry reaches a settled state;
 * exceptions are never handled.
 */
package installations;

import com.google.firebase.installations.local.PersistedInstallationEntry;

import store.InstallationStore;

public final class PersistedEntryHandler implements InstallationStateHandler {
    public final InstallationStore listener;

    public PersistedEntryHandler(InstallationStore store) {
        this.listener = store;
    }

    @Override
    public final boolean onException(Exception exception) {
        return false;
    }

    @Override
    public final boolean onEntry(PersistedInstallationEntry persistedInstallationEntry) {
        // An entry that is none of unregistered, registered or errored returns false without
        // completing the store.
        if (!persistedInstallationEntry.isUnregistered() && !persistedInstallationEntry.isRegistered() && !persistedInstallationEntry.isErrored()) {
            return false;
        }
        // The id is passed for every settled state, including errored, and true reports the entry
        // as handled.
        this.listener.complete(persistedInstallationEntry.getFirebaseInstallationId());
        return true;
    }
}
