/*
 * Builds a Context whose theme carries the materialThemeOverlay resolved from a view's attributes
 * and style. createThemedContext reads the overlay id and returns the incoming context unchanged
 * when there is none, or when the context is already a wrapper for that same overlay. Otherwise it
 * wraps the context, layers any requested extra overlays on top, and applies the view's own theme
 * attribute last. wrap is the same call with no extra overlays.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorlevex.news.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    /**
     * Index 0 is the platform theme attribute and index 1 the app one. createThemedContext prefers
     * index 0 and falls back to index 1 when it is unset.
     */
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return createThemedContext(context, attrs, defStyleAttr, defStyleRes, new int[0]);
    }

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int[] extraThemeAttrResources) {
        int themeOverlayResourceId = 0;
        TypedArray materialThemeOverlayAttr = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        themeOverlayResourceId = materialThemeOverlayAttr.getResourceId(0, 0);
        materialThemeOverlayAttr.recycle();
        // Avoids stacking the same overlay twice when the context is already a wrapper themed with
        // exactly this overlay.
        boolean isUsingOverlayThemedContext = context instanceof ContextThemeWrapper ? ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId : false;
        if (themeOverlayResourceId == 0 || isUsingOverlayThemedContext) {
            return context;
        }
        ContextThemeWrapper themeOverlayContext = new ContextThemeWrapper(context, themeOverlayResourceId);
        // Entries stay zero for unset attributes and are skipped below, so an empty input array
        // applies nothing extra.
        int[] extraThemeOverlayResourceIds = new int[extraThemeAttrResources.length];
        if (extraThemeAttrResources.length > 0) {
            TypedArray extraThemeOverlays = context.obtainStyledAttributes(attrs, extraThemeAttrResources, defStyleAttr, defStyleRes);
            for (int i = 0; i < extraThemeAttrResources.length; i++) {
                extraThemeOverlayResourceIds[i] = extraThemeOverlays.getResourceId(i, 0);
            }
            extraThemeOverlays.recycle();
        }
        // Styles are applied with force set to true in array order, so a later extra overlay
        // overrides an earlier one for any attribute both define.
        for (int extraThemeOverlayResourceId : extraThemeOverlayResourceIds) {
            if (extraThemeOverlayResourceId != 0) {
                themeOverlayContext.getTheme().applyStyle(extraThemeOverlayResourceId, true);
            }
        }
        // Read without defStyleAttr or defStyleRes, so only a theme given directly in the
        // attribute set counts here.
        TypedArray themeAttrs = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int themeResId = themeAttrs.getResourceId(0, 0);
        int materialThemeResId = themeAttrs.getResourceId(1, 0);
        themeAttrs.recycle();
        if (themeResId == 0) {
            themeResId = materialThemeResId;
        }
        if (themeResId != 0) {
            // Applied after the overlays, so an explicit view theme wins over them for any
            // attribute both define.
            themeOverlayContext.getTheme().applyStyle(themeResId, true);
        }
        return themeOverlayContext;
    }
}
