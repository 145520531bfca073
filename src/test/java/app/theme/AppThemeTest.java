/*
 * Renders AppTheme from Java in a bare activity. The content lambda records the colours and
 * typography values the theme provides, and the tests compare them with the light or dark
 * palettes. The composable is called in its Java-visible form, with the Composer and a changed
 * mask of 0 passed by hand.
 */
package app.theme;

import static org.junit.Assert.assertEquals;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.Composer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class AppThemeTest {

    /**
     * Slot 0 holds the consumed colours and slot 1 the typography. The content lambda fills them
     * and the tests read them afterwards.
     */
    private final Object[] seen = new Object[2];

    private void renderTheme() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Function2<Composer, Integer, Unit> content = (composer, changed) -> {
            // consume returns the value that AppTheme provides for this CompositionLocal at the
            // point where the content runs.
            seen[0] = composer.consume(ThemeLocals.LocalColors);
            seen[1] = composer.consume(ThemeLocals.LocalTypography);
            return Unit.INSTANCE;
        };
        ComponentActivityKt.setContent(activity, null, (composer, changed) -> {
            AppTheme.render(content, composer, 0);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void contentReadsLightColorsAndTypography() {
        renderTheme();
        assertEquals(AppColors.getLight(), seen[0]);
        assertEquals(AppTypography.getDefault(), seen[1]);
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeGivesDarkColors() {
        renderTheme();
        assertEquals(AppColors.getDark(), seen[0]);
    }
}
