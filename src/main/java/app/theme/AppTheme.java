/*
 * Wraps content in the app's theme. On each composition it reads the system dark setting, then
 * provides the matching AppColors, the default typography and the palette through ThemeLocals
 * before running content.
 */
package app.theme;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The app's Compose theme: gives content the light or dark colours (after the system setting),
 * the typography and the palette.
 */
public final class AppTheme {
    private AppTheme() {
    }

    public static void render(Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        composer = composer.startRestartGroup(-1230473114);
        // Read inside the restart group, so a change of system theme recomposes this call and
        // swaps the colours.
        boolean dark = DarkThemeKt.isSystemInDarkTheme(composer, 0);
        CompositionLocalKt.CompositionLocalProvider(new ProvidedValue<?>[]{
                ThemeLocals.LocalColors.provides(dark ? AppColors.getDark() : AppColors.getLight()),
                ThemeLocals.LocalTypography.provides(AppTypography.getDefault()),
                ThemeLocals.LocalPalette.provides(AppPalette.getDefault()),
        }, content, composer, 0);
        // Each startRestartGroup needs this matching end. When Compose returns a scope, the lambda
        // below recomposes by calling render again with the same content.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, i) -> {
                render(content, c, changed | 1);
                return Unit.INSTANCE;
            });
        }
    }
}
