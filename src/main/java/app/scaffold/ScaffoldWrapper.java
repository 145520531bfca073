/*
 * Wraps a scaffold call as a Function2 over a composer and an int of flags. Mode 0 re-invokes the
 * observer with five captured slots and flags built from the stored flags with 1 ORed in. Mode 1
 * forwards the stored flags, the top-bar and content observers, the snackbar, FAB and bottom-bar
 * slots and the inset source to ArticleState.scaffoldLayout.
 */
package app.scaffold;

import app.compose.ComposerKt;
import app.compose.ComposerPoint;

import app.foundation.SeekKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.content.ArticleState;

public final class ScaffoldWrapper implements Function2 {
    public final int mode;
    public final int flags;
    public final LiveDataObserver owner;
    public final Object innerContent;
    public final Object slot1;
    public final Object slot2;
    public final Object slot3;
    public final Object slot4;

    public ScaffoldWrapper(LiveDataObserver liveDataObserver, Object innerContent, Object slot1, Object slot2, Object slot3, Object slot4, int flags) {
        this.mode = 0;
        this.owner = liveDataObserver;
        this.innerContent = innerContent;
        this.slot1 = slot1;
        this.slot2 = slot2;
        this.slot3 = slot3;
        this.slot4 = slot4;
        this.flags = flags;
    }

    /**
     * Always selects mode 1. Owner holds the top bar, innerContent the content observer, and slot3
     * the SeekKt insets.
     */
    public ScaffoldWrapper(int flags, LiveDataObserver topBar, LiveDataObserver content, Function2 snackbar, Function2 fab, SeekKt seekKt, Function2 bottomBar, int changed) {
        this.mode = 1;
        this.flags = flags;
        this.owner = topBar;
        this.innerContent = content;
        this.slot1 = snackbar;
        this.slot2 = fab;
        this.slot3 = seekKt;
        this.slot4 = bottomBar;
    }

    @Override
    public final Object invoke(final Object obj, final Object obj2) {
        switch (this.mode) {
            case 0:
                final ComposerPoint composerPoint = (ComposerPoint) obj;
                ((Integer) obj2).intValue();
                final int changed = ComposerKt.updateChangedFlags(this.flags) | 1;
                this.owner.invoke(this.innerContent, this.slot1, this.slot2, this.slot3, this.slot4, composerPoint, changed);
                return Unit.INSTANCE;
            default:
                LiveDataObserver content = (LiveDataObserver) this.innerContent;
                Function2 snackbar = (Function2) this.slot1;
                Function2 fab = (Function2) this.slot2;
                SeekKt seekKt = (SeekKt) this.slot3;
                Function2 bottomBar = (Function2) this.slot4;
                final ComposerPoint composerPoint2 = (ComposerPoint) obj;
                ((Integer) obj2).getClass();
                // Mode 1 sends the constant 1 through updateChangedFlags, while the stored flags
                // reach scaffoldLayout as an ordinary argument.
                int changed2 = ComposerKt.updateChangedFlags(1);
                ArticleState.scaffoldLayout(this.flags, this.owner, content, snackbar, fab, seekKt, bottomBar, composerPoint2, changed2);
                return Unit.INSTANCE;
        }
    }
}
