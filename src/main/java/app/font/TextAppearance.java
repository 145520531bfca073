/*
 * Reads text appearance attributes from a style resource and applies them to a TextPaint. The
 * typeface is resolved at once where possible: from a font already loaded, from a system family
 * declared in a font-family XML, from a family name, or from a generic typeface. Otherwise it is
 * loaded asynchronously through FontResources.loadFont. updateDrawState runs updateMeasureState
 * and then sets colour and shadow. updateMeasureState applies the best font available now and,
 * while the real one is pending, starts fetchFont with a PaintFontCallback, so the same paint is
 * updated again when the font arrives. fontLoaded and fontLoadAttempted are shared across calls
 * and stop repeated loading or parsing.
 */
package app.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import appearance.AppearanceAttrs;
import fontattrs.FontFamilyAttrs;
import fontcompat.FontLoadCallback;
import fontcompat.FontResources;
import styling.ConsentVendors;
import typeface.TypefaceUtil;

import org.xmlpull.v1.XmlPullParser;

public final class TextAppearance {
    public final String familyName;
    public final int fontResId;
    public final int style;
    /**
     * Unlike the other attributes this is not final, so the size can change after construction;
     * applyFontToPaint reads it on every call.
     */
    public float textSize;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList textColor;
    public final ColorStateList textColorLink;
    public final int typefaceIndex;
    /**
     * Current typeface. It stays null until ensureTypeface, a successful lookup in
     * tryLoadCachedFont, or an asynchronous load sets it.
     */
    public Typeface font;
    /**
     * Once true, tryLoadCachedFont returns true at once and fetchFont reports font without
     * loading. It is also set on load failure, so a failed font resource is not requested again.
     */
    public boolean fontLoaded = false;
    /**
     * Makes the font-family XML parse in tryLoadCachedFont run at most once per instance.
     */
    public boolean fontLoadAttempted = false;
    public String fontVariationSettings;

    public TextAppearance(Context context, int resId) {
        TypedArray attributes =
                context.obtainStyledAttributes(resId, ConsentVendors.textAppearance);

        // Dimension in pixels, 0 when the style omits it.
        this.textSize = attributes.getDimension(0, 0.0F);

        this.textColor = SlideshowState.getColorStateList(context, attributes, 3);
        SlideshowState.getColorStateList(context, attributes, 4);

        SlideshowState.getColorStateList(context, attributes, 5);

        // Typeface style bits, 0 when unset. They are combined with the chosen typeface in
        // ensureTypeface and compared with it in applyFontToPaint.
        this.style = attributes.getInt(2, 0);

        // The default of 1 selects sans serif in ensureTypeface.
        this.typefaceIndex = attributes.getInt(1, 1);

        // Falls back to the second font attribute when the first one is unset.
        int fontAttr = 12;
        if (!attributes.hasValue(fontAttr)) {
            fontAttr = 10;
        }

        // The same attribute is read as a resource id and as a string. An id of 0 means there is
        // no font resource, which fetchFont treats as already loaded.
        this.fontResId = attributes.getResourceId(fontAttr, 0);

        this.familyName = attributes.getString(fontAttr);

        attributes.getBoolean(14, false);

        this.textColorLink = SlideshowState.getColorStateList(context, attributes, 6);

        this.shadowDx = attributes.getFloat(7, 0.0F);
        this.shadowDy = attributes.getFloat(8, 0.0F);
        this.shadowRadius = attributes.getFloat(9, 0.0F);

        // The first array is recycled before the second is obtained and is not read afterwards.
        attributes.recycle();

        TypedArray appearanceAttributes = context.obtainStyledAttributes(
                resId, AppearanceAttrs.textAppearance);

        // Recorded separately so that applyFontToPaint leaves the paint's letter spacing untouched
        // when the style does not set it, instead of forcing 0.
        this.hasLetterSpacing = appearanceAttributes.hasValue(0);
        this.letterSpacing = appearanceAttributes.getFloat(0, 0.0F);

        // Read only on API 26 and up, the same guard applyFontToPaint uses for
        // setFontVariationSettings; on older releases the field stays null.
        if (Build.VERSION.SDK_INT >= 26) {
            int i = 3;
            if (!appearanceAttributes.hasValue(i)) {
                i = 1;
            }
            this.fontVariationSettings = appearanceAttributes.getString(i);
        }

        appearanceAttributes.recycle();
    }

    /**
     * Fills font only while it is null: first from familyName with style, then, if that yields
     * nothing, from a generic family picked by typefaceIndex. This gives callers a fallback to use
     * while a font resource is pending.
     */
    public final void ensureTypeface() {
        if (this.font == null && this.familyName != null) {
            this.font = Typeface.create(this.familyName, this.style);
        }

        // Example: typefaceIndex 2 with style BOLD gives Typeface.create(SERIF, BOLD); any index
        // outside 1 to 3 uses DEFAULT.
        if (this.font == null) {
            switch (this.typefaceIndex) {
                case 1:
                    this.font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.font = Typeface.SERIF;
                    break;
                case 3:
                    this.font = Typeface.MONOSPACE;
                    break;
                default:
                    this.font = Typeface.DEFAULT;
                    break;
            }

            this.font = Typeface.create(this.font, this.style);
        }
    }

    /**
     * Delivers a font to callback either immediately with fromCache true, or later through
     * TextAppearanceLoadCallback with fromCache false.
     */
    public final void fetchFont(Context context, FontRequestCallback callback) {
        // When no ready font is found, a fallback is set first so that font is usable even if the
        // asynchronous load fails.
        if (!this.tryLoadCachedFont(context)) {
            this.ensureTypeface();
        }

        // With no font resource there is nothing to wait for, so the fallback becomes the final
        // font.
        if (this.fontResId == 0) {
            this.fontLoaded = true;
        }

        if (this.fontLoaded) {
            callback.onFontLoaded(this.font, true);
            return;
        }

        try {
            FontLoadCallback loadCallback = new TextAppearanceLoadCallback(this, callback);

            ThreadLocal holder = FontResources.typedValueCache;
            // A restricted context skips loadFont and reports failure code -4 through the load
            // callback instead.
            if (context.isRestricted()) {
                loadCallback.failAsync(-4);
            } else {
                FontResources.loadFont(context, this.fontResId,
                        new TypedValue(), 0, loadCallback, false, false);
            }
        } catch (Resources.NotFoundException e) {
            // Both failure paths set fontLoaded, so later calls stop retrying and use the fallback
            // already in font. A missing resource reports 1 and any other exception reports -3.
            this.fontLoaded = true;
            callback.onFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.familyName, e);
            this.fontLoaded = true;
            callback.onFailed(-3);
        }
    }

    /**
     * Returns true when font can be used now without waiting. False tells the caller to use a
     * fallback and, in fetchFont, to start an asynchronous load.
     */
    public final boolean tryLoadCachedFont(Context context) {
        if (this.fontLoaded) {
            return true;
        }

        if (this.fontResId == 0) {
            return false;
        }

        ThreadLocal holder = FontResources.typedValueCache;
        Typeface cached;
        if (context.isRestricted()) {
            cached = null;
        } else {
            // Asked with no callback; a non-null result is taken as the final font.
            cached = FontResources.loadFont(context, this.fontResId,
                    new TypedValue(), 0, null, false, true);
        }

        if (cached != null) {
            this.font = cached;
            this.fontLoaded = true;
            return true;
        }

        // The XML lookup below runs only once; after that, only the loadFont check above is
        // repeated.
        if (this.fontLoadAttempted) {
            return false;
        }

        this.fontLoadAttempted = true;

        Resources resources = context.getResources();
        int mappedResId = this.fontResId;
        String type = null;

        // Reads the system family name declared on a font-family resource.
        if (mappedResId != 0 &&
                resources.getResourceTypeName(mappedResId).equals("font")) {
            XmlResourceParser xmlParser = null;
            try {
                xmlParser = resources.getXml(mappedResId);
                while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xmlParser.getEventType() == XmlPullParser.START_TAG &&
                            xmlParser.getName().equals("font-family")) {
                        TypedArray ta = resources.obtainAttributes(
                                Xml.asAttributeSet(xmlParser),
                                FontFamilyAttrs.fontFamily);
                        type = ta.getString(7);
                        ta.recycle();
                        break;
                    }
                    xmlParser.next();
                }
            } catch (Throwable ignored) {
                type = null;
            } finally {
                if (xmlParser != null) {
                    xmlParser.close();
                }
            }
        }

        // A declared family that resolves to Typeface.DEFAULT is treated as no match, so false is
        // returned and the caller falls back.
        if (type != null) {
            Typeface baseTypeface = Typeface.create(type, 0);
            Typeface styledTypeface = null;
            if (baseTypeface != Typeface.DEFAULT) {
                styledTypeface = Typeface.create(baseTypeface, this.style);
            }
            if (styledTypeface != null) {
                this.font = styledTypeface;
                this.fontLoaded = true;
                return true;
            }
        }

        return false;
    }

    /**
     * Applies size, typeface and style through updateMeasureState, then the colours. Text colour
     * comes from textColor for paint.drawableState, or black when unset. The shadow layer takes
     * radius and offsets from the style and its colour from textColorLink, or 0 (fully
     * transparent) when there is none.
     */
    public final void updateDrawState(
            Context context,
            TextPaint paint,
            FontRequestCallback callback) {
        this.updateMeasureState(context, paint, callback);

        ColorStateList textColors = this.textColor;
        if (textColors != null) {
            paint.setColor(textColors
                    .getColorForState(paint.drawableState, textColors.getDefaultColor()));
        } else {
            paint.setColor(Color.BLACK);
        }

        ColorStateList linkColors = this.textColorLink;
        int fallback = linkColors != null ?
                linkColors.getColorForState(paint.drawableState, linkColors.getDefaultColor()) :
                0;

        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, fallback);
    }

    /**
     * Applies the font now if it is already loaded. Otherwise it applies a fallback so the paint
     * is usable at once, then starts fetchFont with a PaintFontCallback that reapplies the real
     * font to this same paint and forwards to callback.
     */
    public final void updateMeasureState(
            Context context,
            TextPaint paint,
            FontRequestCallback callback) {
        if (this.tryLoadCachedFont(context) && this.fontLoaded && this.font != null) {
            this.applyFontToPaint(context, paint, this.font);
            return;
        }

        this.ensureTypeface();
        this.applyFontToPaint(context, paint, this.font);

        this.fetchFont(context, new PaintFontCallback(this, context, paint, callback));
    }

    public final void applyFontToPaint(Context context,
                                       TextPaint paint,
                                       Typeface baseFont) {
        Configuration config = context.getResources().getConfiguration();
        // TypefaceUtil.adjustForConfiguration may replace the typeface for the current
        // configuration; a null result keeps baseFont.
        Typeface styled = TypefaceUtil.adjustForConfiguration(config, baseFont);
        if (styled != null) {
            baseFont = styled;
        }

        paint.setTypeface(baseFont);

        // Styles the typeface lacks are simulated. With style BOLD|ITALIC (3) on a bold-only font
        // (1), missing is 2, so fake bold stays off and the text is skewed by -0.25.
        int missingStyle = this.style & ~baseFont.getStyle();
        paint.setFakeBoldText((missingStyle & Typeface.BOLD) != 0);
        paint.setTextSkewX((missingStyle & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
        paint.setTextSize(this.textSize);

        if (Build.VERSION.SDK_INT >= 26) {
            paint.setFontVariationSettings(this.fontVariationSettings);
        }

        if (this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }
    }
}
