/*
 * On click, asks the ArticleState to start playback of the stored post, with the flag fixed at
 * construction.
 */
package app.article;

import android.view.View;

import com.lorlevex.news.db.entities.PostWrapper;

public final class ToggleClickListener implements View.OnClickListener {
    public final ArticleState owner;
    public final boolean flag;
    public final PostWrapper post;

    public ToggleClickListener(ArticleState owner, boolean flag, PostWrapper post) {
        this.owner = owner;
        this.flag = flag;
        this.post = post;
    }

    @Override
    public final void onClick(View v) {
        owner.startPostPlayback(this.flag, this.post);
    }
}
