/*
 * Routes a click on a home news item to the adapter's actionClickListener, which either opens a
 * URL or selects special coverage depending on mode. The listener is read from the adapter at
 * click time, and the two-argument constructor fixes mode to 1.
 */
package app.home;

import android.view.View;

import com.lorlevex.news.server.json.top.GetTopPostsListResponse;
import com.lorlevex.news.server.json.top.HomeNewsItem;

public final class NewsItemClickListener
        implements View.OnClickListener {

    public final int mode;
    public final HomeNewsAdapter holder;
    public final HomeNewsItem item;

    public NewsItemClickListener(HomeNewsItem item, HomeNewsAdapter holder) {
        this.mode = 1;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                TopNewsFragment listener = this.holder.actionClickListener;

                String link = this.item.getItem().getPost().link;

                // A post without a link opens the empty string.
                listener.openUrl(link == null ? "" : link, "");
                break;

            case 1:
                listener = this.holder.actionClickListener;
                HomeNewsItem item = this.item;

                GetTopPostsListResponse.MoreLink moreLink = item.getMoreLink();
                String url = moreLink != null ? moreLink.url : null;

                // An empty or missing more-link URL falls back to coverage selection. A more link
                // with url "", id 7 and text "Elections" calls onSpecialCoverageSelected(7,
                // "Elections"); with no more link at all, the call becomes (0, "").
                if (url == null || url.length() == 0) {

                    moreLink = item.getMoreLink();
                    int id = moreLink != null ? moreLink.id : 0;

                    String title = "";
                    GetTopPostsListResponse.MoreLink textLink = item.getMoreLink();
                    String text = textLink != null ? textLink.text : null;

                    if (text != null) {
                        title = text;
                    }
                    listener.onSpecialCoverageSelected(id, title);
                } else {
                    listener.openUrl(url, "");
                }
                break;
            case 2:
                listener = this.holder.actionClickListener;
                HomeNewsItem newsItem = this.item;
                GetTopPostsListResponse.MoreLink coverageLink = newsItem.getMoreLink();
                // A missing more link gives id 0; the title comes from the item, not from the
                // link.
                int coverageId = coverageLink != null ? coverageLink.id : 0;
                listener.onSpecialCoverageSelected(coverageId, newsItem.getTitle());
                break;
            default:
                listener = this.holder.actionClickListener;
                newsItem = this.item;
                // The item must have a more link here, because its id is read directly.
                listener.onSpecialCoverageSelected(newsItem.getMoreLink().id, newsItem.getTitle());
                break;
        }

    }

    public NewsItemClickListener(HomeNewsAdapter holder, HomeNewsItem item, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.item = item;
    }
}
