/*
 * Callback contract that receives either an exception or a persisted installation entry, each call
 * returning a boolean.
 */
package installations;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public interface InstallationStateHandler {
    boolean onException(Exception exception);

    boolean onEntry(PersistedInstallationEntry persistedInstallationEntry);
}
