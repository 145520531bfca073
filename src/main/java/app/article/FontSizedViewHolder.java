/*
 * Article body holder. When built with the two-argument constructor, it sets article text to the
 * adapter's large size plus 16, so a large size of 18 becomes 34.
 */
package app.article;

import android.view.View;
import app.background.AppPreferences;

public final class FontSizedViewHolder extends ArticleViewHolder {
    public FontSizedViewHolder(final ArticleAdapter articleAdapter, final View view) {
        super(articleAdapter, view);
        articleText.setTextSize(AppPreferences.textSizesLarge[articleAdapter.fontSizeIndex] + 16);
    }

    // keeps the default text size
    public FontSizedViewHolder(final ArticleAdapter articleAdapter, final View view, final int viewType) {
        super(articleAdapter, view);
    }
}
