/*
 * After applying a text appearance, may also set the line height from that style. When the feature
 * flag is on, which is its default, it reads the first non-negative of two style lookups and
 * passes it to setLineHeight. Otherwise the base behaviour stands.
 */
package widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorlevex.news.R;

import attrs.AppearanceAttrs;
import app.font.FeatureFlags;
import app.font.SlideshowState;

public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextAppearance(Context context, int arrId) {
        super.setTextAppearance(context, arrId);
        if (FeatureFlags.isEnabled(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray array = context.getTheme().obtainStyledAttributes(arrId, AppearanceAttrs.ATTRS);
            Context viewContext = getContext();
            int targetId = -1;
            // Values 2 and 4 go in turn to SlideshowState.read with default -1; the loop stops at
            // the first result of 0 or more.
            int[] attrs = {2, 4};
            for (int i = 0; i < 2 && targetId < 0; i++) {
                targetId = SlideshowState.read(viewContext, array, attrs[i], -1);
            }
            // The array can be recycled here because the result is already copied into targetId.
            array.recycle();
            // If both lookups return -1, the line height stays unchanged.
            if (targetId >= 0) {
                setLineHeight(targetId);
            }
        }
    }
}
