/*
 * Single-method sink that receives a Typeface to apply.
 */
package app.font;

import android.graphics.Typeface;

public interface TypefaceApplier {
    void apply(Typeface typeface);
}
