/*
 * Stores a pending text size index on the activity when clicked; nothing is saved or redrawn here.
 */
package app.article;

import android.view.View;

import com.lorlevex.news.features.articledetails.ArticleJsonFormatActivity;

public final class TextSizeClickListener implements View.OnClickListener {
    public final int sizeIndex;
    public final ArticleJsonFormatActivity activity;

    public TextSizeClickListener(ArticleJsonFormatActivity activity, int sizeIndex) {
        this.sizeIndex = sizeIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Indexes other than 0 and 1 all store 2, so this listener only ever gives the activity 0,
        // 1 or 2.
        switch (sizeIndex) {
            case 0:
                activity.textSizeIndex = 0;
                break;
            case 1:
                activity.textSizeIndex = 1;
                break;
            default:
                activity.textSizeIndex = 2;
                break;
        }
    }
}
