/*
 * Builds checkbox rows for two playback settings. Each factory returns a lazy-item lambda that
 * captures the given checked value and callback, and passes null as CheckboxRow's last argument.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.ui.components.CheckboxRow
import com.lorlevex.news.R

/**
 * The checked state is captured when this factory is called, so the row shows a new state only
 * when a fresh lambda is built. The remembered wrapper, keyed on onCheckedChange, stays the same
 * instance while that callback is unchanged.
 */
internal fun audioAutoPlayItem(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    val title = stringResource(R.string.setting_audio_auto_play)
    val onChange = remember(onCheckedChange) { { value: Boolean -> onCheckedChange(value) } }
    CheckboxRow(title, checked, onChange, null)
}

/**
 * Built the same way as audioAutoPlayItem; only the title resource differs.
 */
internal fun continuePlayVideoItem(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    val title = stringResource(R.string.setting_continue_play_video)
    val onChange = remember(onCheckedChange) { { value: Boolean -> onCheckedChange(value) } }
    CheckboxRow(title, checked, onChange, null)
}
