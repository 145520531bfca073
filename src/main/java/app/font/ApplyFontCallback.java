/*
 * Forwards font request results to a TypefaceApplier. A loaded typeface is applied as-is, a
 * failure applies the fallback typeface given at construction, and nothing is applied once
 * cancelled is set.
 */
package app.font;

import android.graphics.Typeface;

public final class ApplyFontCallback extends FontRequestCallback {
    public final TypefaceApplier applier;
    public final Typeface typeface;
    public boolean cancelled;

    public ApplyFontCallback(TypefaceApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    @Override
    public final void onFailed(int code) {
        if (!this.cancelled) {
            this.applier.apply(this.typeface);
        }
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean fromCache) {
        if (!this.cancelled) {
            this.applier.apply(typeface);
        }
    }
}
