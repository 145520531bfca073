/*
 * Wraps another FontRequestCallback so that a loaded font is first applied to one TextPaint
 * through the TextAppearance and then reported onward. Failures pass straight to the delegate and
 * leave the paint as it was.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class PaintFontCallback extends FontRequestCallback {
    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final FontRequestCallback delegate;

    public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint,
                             FontRequestCallback delegate) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onFailed(int result) {
        this.delegate.onFailed(result);
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean fromMemory) {
        // The paint is updated before the delegate runs, so the delegate already sees the new font
        // on it.
        this.appearance.applyFontToPaint(this.context, this.paint, typeface);
        this.delegate.onFontLoaded(typeface, fromMemory);
    }
}
