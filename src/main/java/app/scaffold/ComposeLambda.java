/*
 * Holds a captured composable call and replays it when invoked with a composer and an int of
 * changed flags. The mode field chooses which of seven behaviours runs. Modes 0–4 and the default
 * mode forward their captured arguments to another composable, together with flags derived from
 * the captured index. Mode 5 builds a column of radio-button rows from a list of strings and
 * highlights the row whose position equals index. Each constructor fills the shared fields in its
 * own layout, so the mode stored at construction must match the case that later casts those
 * fields.
 */
package app.scaffold;

import app.foundation.Arrangements;
import app.foundation.ColumnDefs;
import app.foundation.ColumnPolicy;
import app.foundation.FillModifier;
import app.foundation.FormatDefs;
import app.foundation.FormatHelper;
import app.foundation.IconDefs;
import app.foundation.SpacingKt;

import app.components.ComponentBlock;
import app.components.ComponentSlot;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.content.ColorSchemes;
import app.ui.content.ContentText;
import app.ui.content.RadioMark;
import app.ui.content.SelectionColors;
import app.ui.content.ThemeColorSet;

import app.textstyle.TextStyle;

import app.compose.ComposerEmpty;
import app.compose.ComposerImpl;
import app.compose.ComposerKt;
import app.compose.ComposerPoint;
import app.compose.LocalKey;
import app.compose.LocalValues;

import app.core.ContentLayoutKt;
import app.graphics.ColorUtils;
import app.interaction.InteractionHolder;
import app.modifier.Alignments;
import app.modifier.ChildLayout;
import app.modifier.Modifier;
import app.node.ComposeNode;
import app.node.ComposeNodeFactory;
import app.node.NodeConstructor;
import app.picker.ComposeSlotValue;
import app.saveable.DefaultConstant;
import app.saveable.SaveableHolder;
import app.saveable.SemanticsLambda;
import app.compose.toggle.ToggleModifiers;
import app.semantics.CheckHolder;
import app.semantics.ChildLayoutKt;
import app.state.ContentOwner;
import app.theme.ThemeColors;
import app.theme.ThemeKeys;
import app.theme.ThemeTypography;
import app.tokens.ColorToken;
import app.widgets.ContentMark;

/**
 * The five fields mean different things in each mode. A constructor and the switch case for its
 * mode must agree on which field holds which object, or the casts in invoke throw
 * ClassCastException.
 */
public final class ComposeLambda implements Function2 {
    public final int mode;
    public final Object handler;
    public final Object payload;
    public final Object owner;
    public final int index;

    /**
     * The caller chooses the mode. The DefaultConstant is stored as handler and the observer as
     * owner; the case selected by mode decides how they are read.
     */
    public ComposeLambda(DefaultConstant defaultConstant, Object payload, LiveDataObserver liveDataObserver, int index, int mode) {
        this.mode = mode;
        this.handler = defaultConstant;
        this.payload = payload;
        this.owner = liveDataObserver;
        this.index = index;
    }

    /**
     * Always selects mode 2, whose case hands owner, payload, index and handler to
     * ComponentBlock.render.
     */
    public ComposeLambda(InteractionHolder interactionHolder, Object payload, int index, Object handler, int flags) {
        this.mode = 2;
        this.owner = interactionHolder;
        this.payload = payload;
        this.index = index;
        this.handler = handler;
    }

    /**
     * General form: the caller supplies all four slots and the mode, including any mode outside
     * 0–5, which falls to the default case.
     */
    public ComposeLambda(Object owner, int index, Object payload, Object handler, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.handler = handler;
        this.index = index;
    }

    /**
     * Always selects mode 5. The list supplies row labels, index marks the selected row, and
     * function1 and function0 are captured into each row's click handler.
     */
    public ComposeLambda(List list, int index, Function1 function1, Function0 function0) {
        this.mode = 5;
        this.owner = list;
        this.index = index;
        this.payload = function1;
        this.handler = function0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Every case casts p1 to Integer, so a non-Integer second argument throws. Only mode 5
        // reads its value; the other modes build the flags they pass on from the captured index or
        // a constant.
        switch (this.mode) {
            case 0: {
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.owner;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).intValue();
                // Here 1 is ORed onto the result of updateChangedFlags(index), not onto its input.
                // The observer is then re-invoked with payload and handler as its arguments.
                int changed = ComposerKt.updateChangedFlags(this.index) | 1;
                liveDataObserver.invoke(this.payload, this.handler, composerPoint, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                SaveableHolder saveableHolder = (SaveableHolder) this.handler;
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.owner;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).getClass();
                // 1 is ORed into index before the update, so an index of 4 is passed in as 5.
                int changed = ComposerKt.updateChangedFlags(this.index | 1);
                saveableHolder.provide(this.payload, liveDataObserver, composerPoint, changed);
                return Unit.INSTANCE;
            }
            case 2: {
                InteractionHolder interactionHolder = (InteractionHolder) this.owner;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).getClass();
                // The flags are built from the constant 1 alone. In this mode index travels as an
                // ordinary argument to render.
                int changed = ComposerKt.updateChangedFlags(1);
                ComponentBlock.render(interactionHolder, this.payload, this.index, this.handler, composerPoint, changed);
                return Unit.INSTANCE;
            }
            case 3: {
                ComponentSlot componentSlot = (ComponentSlot) this.handler;
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.owner;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).getClass();
                int changed = ComposerKt.updateChangedFlags(this.index | 1);
                componentSlot.provide(this.payload, liveDataObserver, composerPoint, changed);
                return Unit.INSTANCE;
            }
            case 4: {
                ContentOwner contentOwner = (ContentOwner) this.owner;
                Object[] values = (Object[]) this.payload;
                Function1 function1 = (Function1) this.handler;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).intValue();
                contentOwner.render(values, function1, composerPoint, ComposerKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            }
            case 5: {
                List list = (List) this.owner;
                Function1 function1 = (Function1) this.payload;
                Function0 function0 = (Function0) this.handler;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                int changedFlags = (Integer) p1;
                // The low two bits gate execution. For example, flags 6 give 6 & 3 = 2, so
                // shouldRun is false and the composer may skip the whole column through
                // skipToGroupEnd.
                boolean shouldRun = (changedFlags & 3) != 2;
                ComposerImpl composer = (ComposerImpl) composerPoint;
                if (composer.shouldExecute(changedFlags & 1, shouldRun)) {
                    SemanticsLambda semanticsLambda = new SemanticsLambda(18);
                    ChildLayout base = ChildLayout.base;
                    Modifier columnModifier = ChildLayoutKt.withSemantics(base, semanticsLambda);
                    ColumnPolicy columnPolicy = ColumnDefs.columnPolicy(Arrangements.top, Alignments.start, composer, 0);
                    int columnKeyHash = Long.hashCode(composer.compoundKey);
                    LocalValues columnLocals = composer.currentLocals();
                    Modifier columnMaterialized = ContentLayoutKt.materialize(columnModifier, composer);
                    ComposeNode.Companion.getClass();
                    NodeConstructor columnConstructor = ComposeNodeFactory.nodeConstructor;
                    // The column node is emitted in a fixed order: startNode, then create the node
                    // on first composition or reuse the existing one, then apply measure policy,
                    // locals, key hash, init and modifier. The endGroup(true) after the loop
                    // closes this node.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(columnConstructor);
                    } else {
                        composer.useNode();
                    }
                    ComposerKt.applyUpdate(columnPolicy, ComposeNodeFactory.setMeasurePolicy, composer);
                    ComposerKt.applyUpdate(columnLocals, ComposeNodeFactory.setLocals, composer);
                    ComposerKt.applyKeyHash(composer, columnKeyHash, ComposeNodeFactory.setKeyHash);
                    ComposerKt.applyInit(composer, ComposeNodeFactory.applyOnInit);
                    ComposerKt.applyUpdate(columnMaterialized, ComposeNodeFactory.setModifier, composer);
                    // This group wraps all the rows and is closed by endGroup(false) just before
                    // the column node's own endGroup(true).
                    composer.startGroup(1047208749);
                    int position = 0;
                    for (Object obj : list) {
                        int nextPosition = position + 1;
                        // The counter only turns negative after Integer.MAX_VALUE items, and
                        // throwIndexOverflow then stops the loop from using a negative index.
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        String str = (String) obj;
                        FillModifier fillWidth = IconDefs.fillWidth;
                        int selectedIndex = this.index;
                        // Example: for labels A, B and C with index 2, only C is selected. An
                        // index that matches no position, such as -1, leaves every row unselected.
                        boolean selected = position == selectedIndex;
                        CheckHolder role = new CheckHolder(3);
                        // The click handler is cached in a slot. It is rebuilt only when
                        // function1, position or function0 changed, or when the slot is still
                        // empty; otherwise the cached instance is reused.
                        boolean changed = composer.changed(function1) | composer.changed(position) | composer.changed(function0);
                        Object onClick = composer.nextSlot();
                        if (changed || onClick == ComposerEmpty.EMPTY) {
                            onClick = new ComposeSlotValue(function1, position, function0);
                            composer.updateSlot(onClick);
                        }
                        // The row fills the width and is made selectable with a CheckHolder(3)
                        // role and the cached handler, then passed through SpacingKt.padding with
                        // the arguments shown.
                        Modifier rowModifier = SpacingKt.padding(ToggleModifiers.selectable(fillWidth, selected, role, (Function0) onClick), 0.0F, 12, 1);
                        FormatHelper rowPolicy = FormatDefs.rowPolicy(Arrangements.start, Alignments.centerVertical, composer, 48);
                        int rowKeyHash = Long.hashCode(composer.compoundKey);
                        LocalValues rowLocals = composer.currentLocals();
                        Modifier rowMaterialized = ContentLayoutKt.materialize(rowModifier, composer);
                        ComposeNode.Companion.getClass();
                        NodeConstructor rowConstructor = ComposeNodeFactory.nodeConstructor;
                        // Each row uses the same node sequence as the column and is closed by the
                        // endGroup(true) at the end of its iteration.
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode(rowConstructor);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.applyUpdate(rowPolicy, ComposeNodeFactory.setMeasurePolicy, composer);
                        ComposerKt.applyUpdate(rowLocals, ComposeNodeFactory.setLocals, composer);
                        ComposerKt.applyKeyHash(composer, rowKeyHash, ComposeNodeFactory.setKeyHash);
                        ComposerKt.applyInit(composer, ComposeNodeFactory.applyOnInit);
                        ComposerKt.applyUpdate(rowMaterialized, ComposeNodeFactory.setModifier, composer);
                        boolean checked = position == selectedIndex;
                        LocalKey colorsKey = ThemeKeys.colors;
                        long selectedColor = ((ThemeColors) composer.consume(colorsKey)).selectedColor;
                        long color = ColorUtils.UNSPECIFIED;
                        ThemeColorSet colorSet = (ThemeColorSet) composer.consume(ColorSchemes.localColors);
                        // The default selection colours are built once per ThemeColorSet and
                        // cached on it. The two disabled colours take 0.38 alpha.
                        SelectionColors defaults = colorSet.cachedSelectionColors;
                        if (defaults == null) {
                            defaults = new SelectionColors(ColorSchemes.fromToken(colorSet, ColorToken.SELECTED), ColorSchemes.fromToken(colorSet, ColorToken.UNSELECTED),
                                    ColorUtils.withAlpha(ColorSchemes.fromToken(colorSet, ColorToken.DISABLED_SELECTED), 0.38F),
                                    ColorUtils.withAlpha(ColorSchemes.fromToken(colorSet, ColorToken.DISABLED_UNSELECTED), 0.38F));
                            colorSet.cachedSelectionColors = defaults;
                        }
                        // 16L marks an unspecified color: fall back to the defaults
                        if (selectedColor == 16L) {
                            selectedColor = defaults.selectedColor;
                        }
                        // Each of the remaining three colours takes its defaults entry whenever
                        // color equals the 16L marker. Because color starts as
                        // ColorUtils.UNSPECIFIED, this decides whether all three come from the
                        // defaults.
                        long unselectedColor = color != 16L ? color : defaults.unselectedColor;
                        long disabledSelectedColor = color != 16L ? color : defaults.disabledSelectedColor;
                        if (color == 16L) {
                            color = defaults.disabledUnselectedColor;
                        }
                        // The radio mark receives the same checked state as the row's selected
                        // flag, plus the merged colours.
                        RadioMark.draw(checked, null, false, new SelectionColors(selectedColor, unselectedColor, disabledSelectedColor, color), composer, 48);
                        // A 16-wide spacer separates the mark from the label, which is drawn in
                        // the theme's body style and text colour.
                        SpacingKt.spacer(IconDefs.withWidth(base, 16), composer);
                        TextStyle textStyle = ((ThemeTypography) composer.consume(ThemeKeys.typography)).body;
                        ContentText.text(str, null, ((ThemeColors) composer.consume(colorsKey)).textColor, 0L, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composer, 0,
                                0, 131066);
                        composer.endGroup(true);
                        position = nextPosition;
                    }
                    composer.endGroup(false);
                    composer.endGroup(true);
                } else {
                    // Taken when shouldExecute returns false: the composer skips to the end of the
                    // current group and no column node is emitted.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Any mode other than 0–5 forwards owner, payload and handler to
                // ContentMark.render.
                Function0 function0 = (Function0) this.owner;
                Modifier modifier = (Modifier) this.payload;
                String str = (String) this.handler;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).getClass();
                ContentMark.render(function0, modifier, str, composerPoint, ComposerKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
