/*
 * Carries a FontResources asynchronous load back to a TextAppearance: it records the outcome on
 * the appearance's font and fontLoaded, then reports to the caller's FontRequestCallback.
 */
package app.font;

import android.graphics.Typeface;

import fontcompat.FontLoadCallback;

public final class TextAppearanceLoadCallback extends FontLoadCallback {
    public final TextAppearance appearance;
    public final FontRequestCallback callback;

    public TextAppearanceLoadCallback(TextAppearance appearance, FontRequestCallback callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public final void onFontRequestFailed(int code) {
        // Marking the font loaded on failure keeps the fallback font and stops later requests.
        this.appearance.fontLoaded = true;
        this.callback.onFailed(code);
    }

    @Override
    public final void onFontRequestReady(Typeface typeface) {
        // The appearance's style is applied to the loaded typeface, and the styled result is what
        // the callback receives.
        this.appearance.font = Typeface.create(typeface, this.appearance.style);
        this.appearance.fontLoaded = true;
        TextAppearance appearance2 = this.appearance;
        Typeface font = appearance2.font;
        this.callback.onFontLoaded(font, false);
    }
}
