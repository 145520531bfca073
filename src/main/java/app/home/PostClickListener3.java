/*
 * Click handler that opens one post from a home news section through the adapter's
 * TopNewsFragment. It passes the post's id and link and the section's type. All four branches of
 * onClick run the same code, so the kind value does not change what a click does.
 */
package app.home;

import android.view.View;

import com.lorlevex.news.server.json.top.GetTopPostsListResponse;
import com.lorlevex.news.server.json.top.HomeNewsSection;

public final class PostClickListener3 implements View.OnClickListener {
    /**
     * Set by the creator. Cases 0, 1, 2 and the default all perform the identical openArticle
     * call.
     */
    public final int kind;
    public final HomeNewsAdapter presenter;
    public final GetTopPostsListResponse.RawPost post;
    public final HomeNewsSection section;

    public PostClickListener3(HomeNewsAdapter homeNewsAdapter, GetTopPostsListResponse.RawPost rawPost, HomeNewsSection homeNewsSection, int kind) {
        this.kind = kind;
        this.presenter = homeNewsAdapter;
        this.post = rawPost;
        this.section = homeNewsSection;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The fragment is read from the adapter at click time rather than captured at
                // construction, so a later change to actionClickListener is picked up.
                TopNewsFragment fragment = this.presenter.actionClickListener;
                GetTopPostsListResponse.RawPost rawPost = this.post;
                HomeNewsSection homeNewsSection = this.section;
                // Passes raw post fields as they stand; nothing here checks id or link.
                fragment.openArticle(rawPost.id, rawPost.link, homeNewsSection.getType());
                return;
            }
            case 1: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                GetTopPostsListResponse.RawPost rawPost = this.post;
                HomeNewsSection homeNewsSection = this.section;
                fragment.openArticle(rawPost.id, rawPost.link, homeNewsSection.getType());
                return;
            }
            case 2: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                GetTopPostsListResponse.RawPost rawPost = this.post;
                HomeNewsSection homeNewsSection = this.section;
                fragment.openArticle(rawPost.id, rawPost.link, homeNewsSection.getType());
                return;
            }
            default: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                GetTopPostsListResponse.RawPost rawPost = this.post;
                HomeNewsSection homeNewsSection = this.section;
                fragment.openArticle(rawPost.id, rawPost.link, homeNewsSection.getType());
                return;
            }
        }
    }
}
