/*
 * Renders a URL as composable content, chosen by mode. Mode 1 draws the URL as text in the theme's
 * bodySansLargeMedium style and primary color, both read from the composer. Mode 0 forwards the
 * URL to ShareSheetKt.ShareLinkSheet.
 */
package app.article;

import app.compose.Composer;
import app.compose.ComposerImpl;
import app.compose.ComposerKt;
import app.text.TextStyle;
import app.theme.EpochColors;
import app.theme.EpochTypography;
import app.theme.ThemeKeys;
import app.ui.content.TextKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UrlComposable implements Function2 {
   public final int mode;
   public final String url;

   public UrlComposable(String url) {
      this.mode = 1;
      this.url = url;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      // The single-argument constructor sets mode 1, so text rendering is the default path; only
      // the marker overload reaches case 0.
      switch (this.mode) {
         case 0:
            Composer composer = (Composer) composerArg;
            ((Integer) changedArg).getClass();
            ShareSheetKt.ShareLinkSheet(this.url, composer, ComposerKt.changedFlags(1));
            return Unit.INSTANCE;
         default:
            int changed = (Integer) changedArg;
            ComposerImpl composerImpl = (ComposerImpl) composerArg;
            // Bit 0 and the low two bits of the change flags let shouldExecute skip. When it
            // declines, skipToGroupEnd keeps the previous text.
            if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
               // Typography and colors are read from the composer each time the group runs, so
               // theme changes reach the text.
               TextStyle style = ((EpochTypography) composerImpl.consume(ThemeKeys.typographyKey)).bodySansLargeMedium;
               long color = ((EpochColors) composerImpl.consume(ThemeKeys.colorsKey)).primary;
               TextKt.Text(this.url, null, color, 0L, 0L, null, null, 0L, 0, false, 0, 0, style, composerImpl, 0, 0, 131066);
            } else {
               composerImpl.skipToGroupEnd();
            }

            return Unit.INSTANCE;
      }
   }

   /**
    * The marker value is ignored; calling this overload is what selects mode 0.
    */
   public UrlComposable(String url, int marker) {
      this.mode = 0;
      this.url = url;
   }
}
