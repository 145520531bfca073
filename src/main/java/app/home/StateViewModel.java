/*
 * ViewModel whose UI state starts as a compact AdaptiveWindowState with a null second argument.
 * uiState is the writable flow and uiStateFlow its read-only view for collectors.
 */
package app.home;

import androidx.lifecycle.ViewModel;

import app.util2.WindowSizeClass;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StateViewModel extends ViewModel {
    public final MutableStateFlow uiState = StateFlowKt.MutableStateFlow(new AdaptiveWindowState(
            WindowSizeClass.COMPACT,
            null
    ));

    public final StateFlow uiStateFlow;

    public StateViewModel() {
        this.uiStateFlow = FlowKt.asStateFlow(this.uiState);
    }
}
