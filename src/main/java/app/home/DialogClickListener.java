/*
 * Click listener that calls show() on the given ArticleListAdapter. The same call is made for mode
 * 0 and for every other mode, so mode has no effect.
 */
package app.home;

import android.view.View;

import java.util.Set;

import app.home.feed.ArticleListAdapter;

 public final class DialogClickListener implements View.OnClickListener {
    public final ArticleListAdapter dialog;
    public final int mode;

    public DialogClickListener(ArticleListAdapter dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0:
                Set hiddenIds = HomeNewsFragment.hiddenCategoryIds;
                this.dialog.show();
                break;
            default:
                this.dialog.show();
                break;
        }

    }
}
