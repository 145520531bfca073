/*
 * Holds the article text view and sizes its font from the adapter's current font setting when the
 * holder is created.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

import com.lorlevex.news.R;
import app.background.AppPreferences;

public class ArticleViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView articleText;

    public ArticleViewHolder(ArticleAdapter articleAdapter, View view) {
        super(view);
        TextView textView = (TextView) view.findViewById(R.id.article_text);
        this.articleText = textView;
        // The size is read only once, here, from AppPreferences.textSizesLarge at the adapter's
        // fontSizeIndex; that index must lie within the array, and holders built earlier keep
        // their old size.
        textView.setTextSize(AppPreferences.textSizesLarge[articleAdapter.fontSizeIndex]);
    }
}
