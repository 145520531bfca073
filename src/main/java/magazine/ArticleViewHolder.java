/*
 * Caches the title, author and image views of one related-article row. It also keeps its adapter,
 * whose image loader the bind step reaches through this holder.
 */
package magazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Binding reads the image loader through this reference instead of through its own adapter
     * field.
     */
    public final RelatedArticlesAdapter adapter;
    public final TextView title;
    public final TextView author;
    public final ImageView image;

    public ArticleViewHolder(@NonNull final RelatedArticlesAdapter adapter, @NonNull final View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.title = (TextView) itemView.findViewById(R.id.article_title);
        this.author = (TextView) itemView.findViewById(R.id.article_author);
        this.image = (ImageView)itemView.findViewById(R.id.article_image);
    }
}
