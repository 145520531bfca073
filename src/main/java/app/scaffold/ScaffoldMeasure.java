/*
 * Measures and lays out a scaffold: a top bar, snackbar, floating action button, bottom bar and
 * main content. Mode 1 subcomposes each slot under its own key and measures it against constraints
 * derived from the incoming ones. It then computes the FAB position, the FAB and snackbar vertical
 * offsets, and the content padding. That padding is written into the SeekRequest before the main
 * content is subcomposed. All placeables and offsets go to HomeOpinionHolder for placement. Mode 0
 * instead re-invokes the observer with the captured slots and flags.
 */
package app.scaffold;

import app.compose.ComposerKt;
import app.compose.ComposerPoint;

import app.foundation.SeekKt;
import app.foundation.ArticleFlowCollector;

import app.layout.InspiredBlockHolder;
import app.layout.ImageLoadListener;
import app.layout.FloatCompare;
import app.layout.MeasureScope;

import app.unit.ConstraintsKt;
import app.unit.ConstraintsValue;
import app.unit.LayoutDirection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import app.ui.content.HomeOpinionHolder;
import app.ui.content.SeekRequest;
import app.ui.content.ArticleState;
import app.ui.content.AuthorView;

public final class ScaffoldMeasure implements Function2 {
    public final int mode;
    public final Object content;
    public final Object mainContent;
    public final int flags;
    public final Object bottomBar;
    public final Object insets;
    public final Object topBar;
    public final Object snackbar;
    public final Object fab;

    /**
     * Always selects mode 0, which re-invokes the observer with the six captured slots.
     */
    public ScaffoldMeasure(LiveDataObserver liveDataObserver, Object topBar, Object snackbar, Object fab, Object bottomBar, Object insets, Object mainContent, int flags) {
        this.mode = 0;
        this.content = liveDataObserver;
        this.topBar = topBar;
        this.snackbar = snackbar;
        this.fab = fab;
        this.bottomBar = bottomBar;
        this.insets = insets;
        this.mainContent = mainContent;
        this.flags = flags;
    }

    /**
     * Always selects mode 1. flags selects the FAB position and seekKt supplies the window insets
     * used throughout the measurement.
     */
    public ScaffoldMeasure(SeekKt seekKt, Function2 topBar, Function2 snackbar, Function2 fab, int flags, Function2 bottomBar, SeekRequest seekRequest, Function2 mainContent) {
        this.mode = 1;
        this.content = seekKt;
        this.topBar = topBar;
        this.snackbar = snackbar;
        this.fab = fab;
        this.flags = flags;
        this.bottomBar = bottomBar;
        this.insets = seekRequest;
        this.mainContent = mainContent;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.mode) {
            case 0: {
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.content;
                ComposerPoint composer = (ComposerPoint) p0;
                ((Integer) p1).intValue();
                // 1 is ORed onto the updated flags, and the observer receives all six slots in
                // constructor order.
                int changed = ComposerKt.updateChangedFlags(this.flags) | 1;
                liveDataObserver.invoke(this.topBar, this.snackbar, this.fab, this.bottomBar, this.insets, this.mainContent, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                SeekKt seekKt = (SeekKt) this.content;
                Function2 topBarContent = (Function2) this.topBar;
                Function2 snackbarContent = (Function2) this.snackbar;
                Function2 fabContent = (Function2) this.fab;
                Function2 bottomBarContent = (Function2) this.bottomBar;
                SeekRequest seekRequest = (SeekRequest) this.insets;
                Function2 mainContentSlot = (Function2) this.mainContent;
                MeasureScope measureScope = (MeasureScope) p0;
                ConstraintsValue constraintsValue = (ConstraintsValue) p1;
                float fabSpacing = ArticleState.fabSpacing;
                // The layout always takes the full maximum width and height of the incoming
                // constraints.
                int layoutWidth = ConstraintsValue.maxWidth(constraintsValue.value);
                int layoutHeight = ConstraintsValue.maxHeight(constraintsValue.value);
                // This copy of the incoming constraints is what the bars and the main content are
                // measured against.
                long looseConstraints = ConstraintsValue.copy(constraintsValue.value, 0, 0, 0, 0, 10);
                // Insets are resolved against the current layout direction, so left and right here
                // are physical sides.
                int leftInset = seekKt.getLeft(measureScope, measureScope.getLayoutDirection());
                int rightInset = seekKt.getRight(measureScope, measureScope.getLayoutDirection());
                int bottomInset = seekKt.getBottom(measureScope);
                // CollectionsKt.first throws NoSuchElementException if the top bar slot emits no
                // measurable. The same holds for every slot measured below.
                InspiredBlockHolder topBarPlaceable = ((ImageLoadListener) CollectionsKt.first(measureScope.subcompose(AuthorView.TopBar, topBarContent))).measure(looseConstraints);
                ImageLoadListener snackbarMeasurable = (ImageLoadListener) CollectionsKt.first(measureScope.subcompose(AuthorView.Snackbar, snackbarContent));
                // The snackbar and FAB are measured inside constraints shrunk by the insets. For
                // example, left 0, right 0 and bottom 63 give an offset of (0, -63).
                int horizontalOffset = -leftInset - rightInset;
                int verticalOffset = -bottomInset;
                InspiredBlockHolder snackbarPlaceable = snackbarMeasurable.measure(ConstraintsKt.offset(horizontalOffset, looseConstraints, verticalOffset));
                InspiredBlockHolder fabPlaceable = ((ImageLoadListener) CollectionsKt.first(measureScope.subcompose(AuthorView.Fab, fabContent))).measure(ConstraintsKt.offset(horizontalOffset, looseConstraints, verticalOffset));
                int fabWidth = fabPlaceable.width;
                int ImageBlockRawTextSerializationMessages = this.flags;
                androidx.media3.common.b0_2 fabPosition;
                // A FAB measured at 0 by 0 counts as absent. fabPosition stays null and no FAB
                // offset is computed.
                if (fabWidth == 0 && fabPlaceable.height == 0) {
                    fabPosition = null;
                } else {
                    int fabHeight = fabPlaceable.height;
                    int fabX;
                    // Flags 0 places the FAB at the start edge, flags 2 or 3 at the end edge, and
                    // any other value centres it. Each option is mirrored for right-to-left
                    // layouts.
                    if (ImageBlockRawTextSerializationMessages == 0) {
                        if (measureScope.getLayoutDirection() == LayoutDirection.Ltr) {
                            fabX = measureScope.roundToPx(fabSpacing) + leftInset;
                        } else {
                            fabX = layoutWidth - measureScope.roundToPx(fabSpacing) - fabWidth - rightInset;
                        }
                    } else if (ImageBlockRawTextSerializationMessages != 2 && ImageBlockRawTextSerializationMessages != 3) {
                        // Centred within the area left by the insets. For example, width 1080, FAB
                        // 168 and no insets give (1080 - 168) / 2 = 456.
                        fabX = (layoutWidth - fabWidth + leftInset - rightInset) / 2;
                    } else if (measureScope.getLayoutDirection() != LayoutDirection.Ltr) {
                        fabX = measureScope.roundToPx(fabSpacing) + leftInset;
                    } else {
                        // End edge in left-to-right layouts. For example, 1080 - 42 - 168 - 0 =
                        // 870, with spacing rounding to 42 px.
                        fabX = layoutWidth - measureScope.roundToPx(fabSpacing) - fabWidth - rightInset;
                    }
                    fabPosition = new androidx.media3.common.b0_2(fabX, fabHeight);
                }
                InspiredBlockHolder bottomBarPlaceable = ((ImageLoadListener) CollectionsKt.first(measureScope.subcompose(AuthorView.BottomBar, bottomBarContent))).measure(looseConstraints);
                int snackbarOffset = 0;
                // A bottom bar measured at 0 by 0 is treated as missing. It then contributes no
                // height to the offsets or padding.
                boolean bottomBarEmpty = bottomBarPlaceable.width == 0 && bottomBarPlaceable.height == 0;
                Integer num;
                if (fabPosition != null) {
                    int fabHeight = fabPosition.b;
                    int offset;
                    int spacing;
                    // Above a present bar the offset is bar height plus FAB height plus spacing;
                    // for example, 210 + 168 + 42 = 420. Without a bar, or with flags 3, it is
                    // spacing plus FAB height plus the bottom inset.
                    if (!bottomBarEmpty && ImageBlockRawTextSerializationMessages != 3) {
                        offset = bottomBarPlaceable.height + fabHeight;
                        spacing = measureScope.roundToPx(fabSpacing);
                    } else {
                        offset = measureScope.roundToPx(fabSpacing) + fabHeight;
                        spacing = seekKt.getBottom(measureScope);
                    }
                    num = spacing + offset;
                } else {
                    num = null;
                }
                int snackbarHeight = snackbarPlaceable.height;
                // The snackbar sits above the FAB offset if there is one, else above the bottom
                // bar, else above the bottom inset. For example, 420 + 150 = 570.
                if (snackbarHeight != 0) {
                    int base;
                    if (num != null) {
                        base = num;
                    } else {
                        Integer num2 = bottomBarEmpty ? null : bottomBarPlaceable.height;
                        base = num2 != null ? num2.intValue() : seekKt.getBottom(measureScope);
                    }
                    snackbarOffset = base + snackbarHeight;
                }
                // Top padding is the top bar's height when the bar is present, otherwise the top
                // inset, converted to dp.
                float topPadding = topBarPlaceable.width == 0 && topBarPlaceable.height == 0 ? measureScope.toDp(seekKt.getTop(measureScope)) : measureScope.toDp(topBarPlaceable.height);
                float bottomPadding = bottomBarEmpty ? measureScope.toDp(seekKt.getBottom(measureScope)) : measureScope.toDp(bottomBarPlaceable.height);
                LayoutDirection layoutDirection = measureScope.getLayoutDirection();
                LayoutDirection layoutDirection2 = LayoutDirection.Ltr;
                // Start and end padding swap the left and right insets in right-to-left layouts,
                // so start always maps to the leading side.
                float startPadding = layoutDirection == layoutDirection2 ? measureScope.toDp(seekKt.getLeft(measureScope, layoutDirection)) : measureScope.toDp(seekKt.getRight(measureScope, layoutDirection));
                LayoutDirection layoutDirection3 = measureScope.getLayoutDirection();
                // The padding is written here, before the main content slot is subcomposed on the
                // next line. That subcomposition happens after this pass's bar heights and insets
                // are known.
                seekRequest.padding.setValue(new ArticleFlowCollector(startPadding, topPadding, layoutDirection3 == layoutDirection2 ? measureScope.toDp(seekKt.getRight(measureScope, layoutDirection3)) : measureScope.toDp(seekKt.getLeft(measureScope, layoutDirection3)), bottomPadding));
                InspiredBlockHolder mainContentPlaceable = ((ImageLoadListener) CollectionsKt.first(measureScope.subcompose(AuthorView.MainContent, mainContentSlot))).measure(looseConstraints);
                // The layout spans the full constraint size. HomeOpinionHolder receives every
                // placeable plus the computed FAB position and offsets, from which placement
                // proceeds.
                return FloatCompare.layout(measureScope, layoutWidth, layoutHeight, new HomeOpinionHolder(mainContentPlaceable, topBarPlaceable, snackbarPlaceable, layoutWidth, seekKt, measureScope, layoutHeight, snackbarOffset, bottomBarPlaceable, fabPosition, fabPlaceable, num));
            }
        }
    }
}
