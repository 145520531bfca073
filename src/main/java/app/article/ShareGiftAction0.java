/*
 * Zero-argument action on a GiftShareViewModel, picked by mode: 0 rewrites the popup state, 1 sets
 * GIFT as the share target, and any other value sets SHARE.
 */
package app.article;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShareGiftAction0 implements Function0 {
    public final int mode;
    public final GiftShareViewModel viewModel;

    public ShareGiftAction0(GiftShareViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        GiftShareViewModel giftShareViewModel = this.viewModel;
        switch (mode) {
            case 0:
                wo.m1_2 state = giftShareViewModel.mutableState;
                Object value;
                // Retries until state.c accepts the value just read and a copy with null as its
                // fifth argument. ActionEventCollector uses the same loop to put a string id
                // there.
                while (!state.c(value = state.getValue(), SharePopupUiState.copy$default((SharePopupUiState) value, null, 0, false, false, null, 15))) {
                }
                return Unit.INSTANCE;
            case 1:
                giftShareViewModel.setMode(ShareTarget.GIFT);
                return Unit.INSTANCE;
            // Every mode besides 0 and 1, negatives included, lands here.
            default:
                giftShareViewModel.setMode(ShareTarget.SHARE);
                return Unit.INSTANCE;
        }
    }
}
