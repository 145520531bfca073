/*
 * Adapter for a magazine's related articles. Row count, ids and binding read the articles field,
 * not ListAdapter's submitted list. Each row's title has HTML removed, author names are joined
 * with commas, and a small thumbnail is loaded. The row view is tagged with its article before the
 * click listener is set.
 */
package magazine;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.ui.ClickRouter;
import app.helpers.CommonUtils;

import com.lorlevex.news.R;
import com.lorlevex.news.server.json.RawAuthor;
import com.lorlevex.news.server.json.RawEditionPostsResponse;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public final class RelatedArticlesAdapter extends ListAdapter {
    public final com.bumptech.glide.RequestManager glide;
    /**
     * Backs the count, ids and binding. Assigning it does not notify the view, so the caller has
     * to refresh the adapter.
     */
    public ArrayList articles;
    public final MagazineDetailFragment listener;

    public static final ArticleDiffCallback diffCallback = new ArticleDiffCallback();

    public RelatedArticlesAdapter(@NonNull final com.bumptech.glide.RequestManager glide, @NonNull final MagazineDetailFragment listener) {
        super(diffCallback);

        this.glide = glide;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return this.articles != null ? this.articles.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Assumes articles is non-null; the item id is the article id.
        return ((RawEditionPostsResponse.RawArticle) this.articles.get(position)).id;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id is also the view type, so onCreateViewHolder inflates viewType directly.
        return R.layout.item_magazine_related_article;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = CommonUtils.inflateView(parent, viewType, parent, false);
        return new ArticleViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        RawEditionPostsResponse.RawArticle article = (RawEditionPostsResponse.RawArticle) this.articles.get(position);
        // Jsoup parsing and text() strip HTML tags and decode entities in the title.
        viewHolder.title.setText(Jsoup.parse(article.title).text());
        StringBuilder authors = new StringBuilder();
        List<RawAuthor> authorList = article.authorList;
        if (authorList != null) {
            for (RawAuthor author : authorList) authors.append(author.name).append(", ");
        }
        // Removes the trailing separator: authors A and B give "A, B, " and then "A, B". A null
        // author list gives empty text.
        viewHolder.author.setText(authors.toString().replaceAll(", $", ""));
        viewHolder.adapter.glide.load(article.thumbnailSmall).into(viewHolder.image);
        holder.itemView.setTag(this.articles.get(position));
        // The listener gets only this adapter and an int, so the row's article reaches it on the
        // view's tag.
        holder.itemView.setOnClickListener(new ClickRouter(this, 5));
    }


}
