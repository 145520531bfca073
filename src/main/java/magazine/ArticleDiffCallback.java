package magazine;

import com.lorlevex.news.server.json.RawEditionPostsResponse;

public final class ArticleDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback<Object> {

    /**
     * Both items must be RawArticle. areContentsTheSame compares whole articles with equals, while areItemsTheSame compares only
     * their ids.
     */
    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((RawEditionPostsResponse.RawArticle) oldItem).equals((RawEditionPostsResponse.RawArticle) newItem);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return Long.valueOf(((RawEditionPostsResponse.RawArticle) oldItem).id).equals(((RawEditionPostsResponse.RawArticle) newItem).id);
    }
}
