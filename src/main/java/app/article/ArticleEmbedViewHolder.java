/*
 * Holds the views of one article embed row for a RecyclerView. The constructor looks up the root,
 * placeholder and progress bar once per item view. webView is not set there, so it stays null
 * until code elsewhere assigns it.
 */
package app.article;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public class ArticleEmbedViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout rootView;
    public final View placeholderImage;
    public WebView webView;
    public final ProgressBar progressBar;

    public ArticleEmbedViewHolder(View view) {
        super(view);
        this.rootView = view.findViewById(R.id.root_view);
        this.placeholderImage = view.findViewById(R.id.placeholder_image);
        this.progressBar = view.findViewById(R.id.progressBar);
    }

}
