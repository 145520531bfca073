/*
 * Builds composable content for the article screen, with the branch chosen by mode. Mode 1 lays
 * out a full-size box node and draws a 24-unit close icon inside it, offset by a remembered block,
 * with durationMs passed through to Icon. Mode 0 only forwards durationMs to
 * ShareSheetKt.ShareBadge.
 */
package app.article;

import app.blocks.ModifierBlock;
import app.composed.ComposedModifiers;
import app.compose.Composer;
import app.compose.ComposerEmpty;
import app.compose.ComposerImpl;
import app.compose.ComposerKt;
import app.compose.CompositionLocalMap;
import app.layout.BoxScopeInstance;
import app.layout.FillModifier;
import app.layout.LayoutKt;
import app.layout.OffsetKt;
import app.layout.SizeModifiers;
import app.measure.MeasurePolicy;
import app.modifier.Alignments;
import app.modifier.Modifier;
import app.modifier.Modifiers;
import app.node.ComposeUi;
import app.node.ComposeUiFactories;
import app.node.NodeFactory;
import app.painter.Painter;
import app.resources.ResourceStrings;
import app.ui.content.IconsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CloseButtonContent implements Function2 {
   /**
    * Set by the constructor used: 1 for the single-argument one, 0 for the one taking a marker.
    */
   public final int mode;
   public final long durationMs;

   public CloseButtonContent(long durationMs) {
      this.mode = 1;
      this.durationMs = durationMs;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer) composerArg;
      Integer changed = (Integer) changedArg;
      // Mode 0 only forwards to ShareBadge; every other value takes the box-and-icon path below.
      switch (this.mode) {
      case 0:
         // Unboxes nothing but throws NullPointerException if no change flags were passed.
         changed.getClass();
         ShareSheetKt.ShareBadge(this.durationMs, composer, ComposerKt.changedFlags(1));
         return Unit.INSTANCE;
      default:
         int changedValue = changed;
         // The low two bits of the change flags decide whether a recomposition may skip. For
         // example, 2 gives hasChanges false and skipFlag 0.
         boolean hasChanges = (changedValue & 3) != 2;
         int skipFlag = changedValue & 1;
         ComposerImpl composerImpl = (ComposerImpl) composer;
         if (composerImpl.shouldExecute(skipFlag, hasChanges)) {
            FillModifier fillModifier = SizeModifiers.fillMaxSize;
            MeasurePolicy measurePolicy = LayoutKt.boxMeasurePolicy(Alignments.topStart, false);
            int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier modifier = ComposedModifiers.materialize(fillModifier, composerImpl);
            ComposeUi.Companion.getClass();
            NodeFactory factory = ComposeUiFactories.constructor;
            // Starting a reusable node must come before creating or reusing it. The setters below
            // then apply in this order to that node, and end(true) closes it.
            composerImpl.startReusableNode();
            // While inserting for the first time a new node is built from the factory; on
            // recomposition the existing node is reused.
            if (composerImpl.inserting) {
               composerImpl.createNode(factory);
            } else {
               composerImpl.useNode();
            }
            ComposerKt.set(measurePolicy, ComposeUiFactories.setMeasurePolicy, composerImpl);
            ComposerKt.set(localMap, ComposeUiFactories.setLocalMap, composerImpl);
            ComposerKt.setKeyHash(composerImpl, keyHash, ComposeUiFactories.setKeyHash);
            ComposerKt.applyNode(composerImpl, ComposeUiFactories.applyNode);
            ComposerKt.set(modifier, ComposeUiFactories.setModifier, composerImpl);
            // d_2.R is given the composer and the close drawable id, and its result is the icon
            // painter.
            Painter painter = com.bumptech.glide.d_2.R(composerImpl, com.lorlevex.news.R.drawable.ic_close_24dp);
            String description = ResourceStrings.stringResource(composerImpl, com.lorlevex.news.R.string.close_description);
            Modifier sizeModifier = SizeModifiers.size(Modifiers.EMPTY, 24);
            Modifier boxModifier = BoxScopeInstance.INSTANCE.matchParentSize(sizeModifier);
            // The ModifierBlock is created only while the slot is still empty. Later
            // recompositions therefore reuse the same instance as the offset function.
            Object remembered = composerImpl.rememberedValue();
            if (remembered == ComposerEmpty.EMPTY) {
               remembered = new ModifierBlock(16);
               composerImpl.updateRememberedValue(remembered);
            }
            IconsKt.Icon(painter, description, OffsetKt.offset(boxModifier, (Function1) remembered), this.durationMs, composerImpl, 8, 0);
            composerImpl.end(true);
         } else {
            // When shouldExecute says no work is needed, the whole group keeps its earlier output.
            composerImpl.skipToGroupEnd();
         }
         return Unit.INSTANCE;
      }
   }

   /**
    * The marker argument is ignored; only calling this overload selects mode 0.
    */
   public CloseButtonContent(long durationMs, int marker) {
      this.mode = 0;
      this.durationMs = durationMs;
   }
}
