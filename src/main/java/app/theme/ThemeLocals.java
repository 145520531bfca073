/*
 * Creates each composition local once, at class load, with defaults that match the light theme and
 * default typography and palette.
 */
package app.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/**
 * The composition locals of the app's theme. AppTheme.render provides them; screens read them
 * (Kotlin through LocalAppColors, LocalAppTypography and LocalAppPalette).
 */
public final class ThemeLocals {
    private ThemeLocals() {
    }

    /**
     * As a static local, a change to the provided value recomposes everything under the provider,
     * not only its readers. The lambda's value is used only when nothing provides one.
     */
    public static final ProvidableCompositionLocal<AppColors> LocalColors =
            CompositionLocalKt.staticCompositionLocalOf(() -> AppColors.getLight());
    public static final ProvidableCompositionLocal<AppTypography> LocalTypography =
            CompositionLocalKt.staticCompositionLocalOf(() -> AppTypography.getDefault());
    public static final ProvidableCompositionLocal<AppPalette> LocalPalette =
            CompositionLocalKt.staticCompositionLocalOf(() -> AppPalette.getDefault());

    /**
     * These are the same objects as LocalColors and LocalTypography, so a value provided under one
     * name is seen through the others too.
     */
    public static final ProvidableCompositionLocal<AppColors> colorsLocal = LocalColors;
    public static final ProvidableCompositionLocal<AppColors> localColors = LocalColors;
    public static final ProvidableCompositionLocal<AppTypography> typographyLocal = LocalTypography;
}
