package app.home;

import androidx.lifecycle.ViewModel;

import app.util2.SettingsStore;

import flow.MutableStateFlow;
import flow.StateFlow;
import flow.StateFlows;

public final class StateViewModel extends ViewModel {
    /**
     * Starts in the COMPACT state, so collectors have a value before any update.
     */
    public final MutableStateFlow uiState = StateFlows.mutableStateFlow(new AdaptiveWindowState(
            SettingsStore.COMPACT,
            null
    ));

    public final StateFlow uiStateFlow;

    public StateViewModel() {
        this.uiStateFlow = new StateFlow(this.uiState);
    }
}
