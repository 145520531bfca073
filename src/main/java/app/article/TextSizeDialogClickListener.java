/*
 * Click handler for the text size dialog. Mode 0 resets the activity's index to 1 and closes the
 * dialog. Any other mode saves the index, rebuilds the article adapter with it, then closes the
 * dialog.
 */
package app.article;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.lorlevex.news.features.articledetails.ArticleJsonFormatActivity;

public final class TextSizeDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final ArticleJsonFormatActivity activity;
    public final Dialog dialog;

    public TextSizeDialogClickListener(ArticleJsonFormatActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.textSizeIndex = 1;
                dialog.dismiss();
                return;
            default:
                ArticleJsonFormatActivity act = this.activity;
                int textSize = act.textSizeIndex;
                // The index goes into the EETNewsAppPrefs private preferences under
                // text_size_index, and apply writes it without blocking the click.
                SharedPreferences prefs = act.getSharedPreferences("EETNewsAppPrefs", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("text_size_index", textSize);
                editor.apply();
                // A fresh adapter is built because TextArticleViewHolder reads fontSizeIndex only
                // when a holder is made. Swapping adapters rebuilds every row at the new size.
                this.activity.postAdapter = new ArticleAdapter(
                        act, act, act, act, act, act.articleDetailOnly,
                        null, act, act.appSettings,
                        com.bumptech.glide.Glide.with(act));
                // Set before setAdapter, so the rows the list builds for the new adapter already
                // use it.
                activity.postAdapter.fontSizeIndex = activity.textSizeIndex;
                activity.contentList.setAdapter(activity.postAdapter);
                dialog.dismiss();
                return;
        }
    }
}
