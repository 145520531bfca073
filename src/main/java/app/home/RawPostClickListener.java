/*
 * Every click, whatever the mode, converts the raw post to a simple post and passes it, with the
 * item's post count, to the adapter's postClickListener.onPostUpdated. The conversion and the
 * count lookup happen at click time, so they reflect the objects' state at that moment.
 */
package app.home;

import android.view.View;

import com.lorlevex.news.server.json.top.GetTopPostsListResponse;
import com.lorlevex.news.server.json.top.GetTopPostsListResponse2Kt;
import com.lorlevex.news.server.json.top.PostItem;

public final class RawPostClickListener implements View.OnClickListener {
    public final HomeNewsAdapter holder;
    public final GetTopPostsListResponse.RawPost post;
    public final PostItem item;
    public final int mode;

    public RawPostClickListener(HomeNewsAdapter holder, GetTopPostsListResponse.RawPost post,
                                PostItem item, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.post = post;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            default:
                this.holder.postClickListener.onPostUpdated(
                        GetTopPostsListResponse2Kt.convertToSimplePost(this.post),
                        this.item.getPostCount_2().count
                );
                break;
        }

    }
}
