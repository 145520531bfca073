package magazine;

import com.lorlevex.news.server.json.RawEditionPostsResponse;

public final class ArticleDiffCallback extends androidx.recyclerview.widget.d_2 {

    /**
     * Both items must be RawArticle. a compares whole articles with equals, while b compares only
     * their ids.
     */
    @Override
    public final boolean a(Object oldItem, Object newItem) {
        return ((RawEditionPostsResponse.RawArticle) oldItem).equals((RawEditionPostsResponse.RawArticle) newItem);
    }

    @Override
    public final boolean b(Object oldItem, Object newItem) {
        return Long.valueOf(((RawEditionPostsResponse.RawArticle) oldItem).id).equals(((RawEditionPostsResponse.RawArticle) newItem).id);
    }
}
