/*
 * Holds further reusable settings-screen pieces: spacer item lambdas sized from bannerHeight, a
 * measure lambda that places content at its own measured size, and content lambdas for cancel and
 * try-again buttons.
 */
package app.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import com.lorlevex.news.R

/**
 * bannerHeight is converted with .dp, so its number is read as density-independent pixels. This
 * lambda and spacerLambdaC have identical bodies.
 */
internal val spacerLambdaB: @Composable LazyItemScope.() -> Unit = { Spacer(
    Modifier.height(bannerHeight.dp),
) }
internal val spacerLambdaC: @Composable LazyItemScope.() -> Unit = { Spacer(
    Modifier.height(bannerHeight.dp),
) }

// Measures the content with the incoming constraints and lays it out at its measured size.
internal val wrapContentMeasure: MeasureScope.(Measurable, Constraints) -> MeasureResult = { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}

/**
 * Uses the platform's android.R.string.cancel, so the label follows the system translation rather
 * than the app's strings.
 */
internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(android.R.string.cancel),
        style = LocalAppTypography.current.labelMedium,
        color = LocalAppColors.current.primary,
    )
}

/**
 * No style or color is given, so Material Text takes both from the enclosing button's local text
 * style and content color.
 */
internal val tryAgainButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.try_again))
}
