/*
 * Clickable span for one entry of a list of links. A click hands that entry's updatedAt value to
 * the adapter's linkHandler, and the text is drawn underlined.
 */
package app.article;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

import app.model.Receipt;

public final class LinkSpan extends ClickableSpan {
    public final int index;
    public final List links;
    public final ArticleAdapter owner;

    public LinkSpan(ArticleAdapter articleAdapter, List list, int index) {
        this.owner = articleAdapter;
        this.links = list;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // The entry is looked up by index at click time, so the list must still hold an element at
        // that index when the span is tapped.
        this.owner.linkHandler.onValueChanged(((Receipt) this.links.get(this.index)).updatedAt);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The underline is forced on after the default link styling from the superclass is
        // applied.
        textPaint.setUnderlineText(true);
    }
}
