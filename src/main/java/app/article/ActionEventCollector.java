/*
 * Acts on each UI event handed to emit. A CopyToClipboard puts its text on the system clipboard
 * under clipLabel. A StartChooser runs the link launcher with the intent and argument, and a
 * StartExternalActivity runs the share launcher with its intent. After a launch returns, the
 * event's consumeGift value goes to the view model's recordGiftArticle. Both launchers are read
 * through getValue on each event, not at construction.
 */
package app.article;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionEventCollector implements wo.j_2 {
    public final Context context;
    public final String clipLabel;
    public final String argument;
    public final GiftShareViewModel viewModel;
    public final t0.e1_2 openLinkLauncher;
    public final t0.e1_2 openShareLauncher;

    public ActionEventCollector(Context context, String clipLabel, String argument, GiftShareViewModel giftShareViewModel, t0.e1_2 openLinkLauncher, t0.e1_2 openShareLauncher) {
        this.context = context;
        this.clipLabel = clipLabel;
        this.argument = argument;
        this.viewModel = giftShareViewModel;
        this.openLinkLauncher = openLinkLauncher;
        this.openShareLauncher = openShareLauncher;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int notInstalledResId;
        MarkerInterface markerInterface = (MarkerInterface) obj;
        if (markerInterface instanceof CopyToClipboard) {
            String text = ((CopyToClipboard) markerInterface).text;
            Object systemService = this.context.getSystemService("clipboard");
            // When the service is missing or is not a ClipboardManager, the copy is skipped
            // without any error.
            ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(this.clipLabel, text));
            }
        } else {
            boolean isChooser = markerInterface instanceof StartChooser;
            GiftShareViewModel giftShareViewModel = this.viewModel;
            if (isChooser) {
                // recordGiftArticle runs only if the launch returns. An ActivityNotFoundException
                // skips it and changes nothing else.
                try {
                    ((Function2) this.openLinkLauncher.getValue()).invoke(((StartChooser) markerInterface).intent, this.argument);
                    giftShareViewModel.recordGiftArticle(((StartChooser) markerInterface).consumeGift);
                } catch (ActivityNotFoundException ignored) {
                    // ignored when no activity can handle the intent
                }
            } else {
                // An event of any other type throws NoWhenBranchMatchedException instead of being
                // ignored.
                if (!(markerInterface instanceof StartExternalActivity)) {
                    throw new NoWhenBranchMatchedException();
                }
                try {
                    ((Function1) this.openShareLauncher.getValue()).invoke(((StartExternalActivity) markerInterface).intent);
                    giftShareViewModel.recordGiftArticle(((StartExternalActivity) markerInterface).consumeGift);
                } catch (ActivityNotFoundException ignored) {
                    // Unlike the chooser branch, a missing activity here is shown by putting the
                    // event's not-installed string id into the view model state.
                    notInstalledResId = ((StartExternalActivity) markerInterface).notInstalledStringResId;
                    wo.m1_2 state = giftShareViewModel.mutableState;
                    Object value;
                    // Retries until state.c accepts the value just read and a copy of it with the
                    // id as fifth argument, reading the value afresh on each pass.
                    while (!state.c(value = state.getValue(), SharePopupUiState.copy$default((SharePopupUiState) value, null, 0, false, false, notInstalledResId, 15))) {
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
