/*
 * Binds a PlayablePost into an article header row: title, publish and updated times, image
 * caption, audio controls and authors. Authors come from casting the post to PostWrapper. Their
 * count picks the layout: one or two become views in authorContainer, and larger lists become text
 * in authors and secondAuthors. Text sizes come from AppPreferences arrays at the adapter's
 * fontSizeIndex. Holders are recycled, so bind clears the author output first and sets visibility
 * on both branches of each optional section.
 */
package app.article;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;
import com.lorlevex.news.db.entities.PostWrapper;

import app.model.Receipt;
import app.feed.PlayablePost;
import app.background.AppPreferences;
import app.dispatch2.HtmlUtils;
import notifications.NotificationClickHandler;
import format.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleDetailViewHolder extends RecyclerView.ViewHolder {
    public final ArticleAdapter adapter;
    public final TextView authors;
    public final LinearLayout authorContainer;
    public final TextView secondAuthors;
    public final ImageView audioIcon;
    public final TextView audioText;
    public final TextView time;
    public final TextView title;
    public final TextView updatedDate;
    public final Group updatedDateGroup;
    public final TextView imageCaption;
    /**
     * Resolves each child view once from itemView. The layout must contain every one of these ids,
     * or the matching field holds null and bind fails when it first uses it.
     */
    public ArticleDetailViewHolder(final ArticleAdapter items, final View itemView) {
        super(itemView);
        this.adapter = items;
        title = (TextView) itemView.findViewById(R.id.article_detail_title);
        authors = (TextView) itemView.findViewById(R.id.article_detail_authors);
        secondAuthors = (TextView) itemView.findViewById(R.id.article_detail_authors2);
        time = (TextView) itemView.findViewById(R.id.article_detail_time);
        updatedDate = (TextView) itemView.findViewById(R.id.article_detail_updated_date);
        updatedDateGroup = (Group) itemView.findViewById(R.id.group_updated_date);
        imageCaption = (TextView) itemView.findViewById(R.id.article_detail_image_caption);
        audioIcon = (ImageView) itemView.findViewById(R.id.audio_icon);
        audioText = (TextView) itemView.findViewById(R.id.audio_text);
        authorContainer = (LinearLayout) itemView.findViewById(R.id.linear_author_container);
    }
    public void bind(final PlayablePost post) {

        List<Receipt> authorList = new ArrayList<>();
        // A post that is not a PostWrapper throws ClassCastException here. The exception is logged
        // and authorList stays empty, so no author line is shown.
        try {
            PostWrapper wrapper = (PostWrapper) post;
            authorList = wrapper.authors;
        } catch (Exception e) {
            Log.e("Article", "Fail to type cast for authors" + e);
        }

        // container for author views
        final LinearLayout authorContainer = this.authorContainer;
        authorContainer.removeAllViews();
        authors.setText("");
        secondAuthors.setText("");
        final Context context = authorContainer.getContext();
        // A null authors list counts as zero. Zero matches no branch below, so the cleared author
        // views stay blank.
        final int authorsCount = authorList == null ? 0 : authorList.size();
        if (authorsCount==1){
            ArticleAdapter.addAuthorViews(adapter, context, authorContainer, authorList, adapter.linkHandler);
        }else if(authorsCount==2 && authorList.get(0) != null && authorList.get(1) != null){
            // An author has no usable photo when the URL is null, empty or the shared default
            // placeholder.
            boolean flg0 = authorList.get(0).zip == null || authorList.get(0).zip.isEmpty() || "https://img.news.example/assets/images/default-user.png".equals(authorList.get(0).zip);
            boolean flg1 = authorList.get(1).zip == null || authorList.get(1).zip.isEmpty() || "https://img.news.example/assets/images/default-user.png".equals(authorList.get(1).zip);
            //if either doesn't have a url
            if(flg0 || flg1) {
                authorList.get(0).zip = null;
                authorList.get(1).zip = null;
            }
            ArticleAdapter.addAuthorViews(adapter, context, authorContainer, authorList, adapter.linkHandler);
        }else if (authorsCount == 3) {
            ArticleAdapter.bindTextView(adapter, authors, ArticleAdapter.buildAuthorsText(adapter, authorList));
        } else if (authorsCount <= 6 && authorsCount > 3) {
            // Four to six authors are split over two lines. With five authors, indices 0 to 2 go
            // to authors and 3 to 4 go to secondAuthors.
            final List<Receipt> authors1 = authorList.subList(0, 3);
            final List<Receipt> authors2 = authorList.subList(3, authorList.size());
            ArticleAdapter.bindTextView(adapter, authors, ArticleAdapter.buildAuthorsText(adapter, authors1));
            ArticleAdapter.bindTextView(adapter, secondAuthors, ArticleAdapter.buildAuthorsText(adapter, authors2));
        } else if (authorsCount > 6) {
            ArticleAdapter.bindTextView(adapter, authors, ArticleAdapter.buildAuthorsText(adapter, authorList));
        }

        // fontSizeIndex must be a valid index into every size array used here.
        imageCaption.setTextSize(AppPreferences.textSizesSmall[adapter.fontSizeIndex]);

        title.setText(HtmlUtils.fromHtml(post.getTitle()));
        title.setTextSize(AppPreferences.textSizesXLarge[adapter.fontSizeIndex]);

        time.setTextSize(AppPreferences.textSizesXSmall[adapter.fontSizeIndex]);
        updatedDate.setTextSize(AppPreferences.textSizesXSmall[adapter.fontSizeIndex]);
        // Post dates are in seconds and are scaled to milliseconds. The long literal keeps the
        // product in 64 bits, since 3,000,000 seconds times 1000 is already past the int limit of
        // 2,147,483,647.
        time.setText(DateFormatter.formatDate(post.getDate() * 1000L));

        if (post.noUpdatedDate()) {
            updatedDateGroup.setVisibility(View.GONE);
        } else {
            updatedDateGroup.setVisibility(View.VISIBLE);

            updatedDate.setText("Updated: " + DateFormatter.formatDate(post.updatedDate() * 1000L));
        }

        // The caption must be non-null, because isEmpty is called on it directly.
        if (!post.getFeaturedImageCaption().isEmpty()) {
            imageCaption.setVisibility(View.VISIBLE);
            imageCaption.setText(post.getFeaturedImageCaption());
        } else {
            imageCaption.setVisibility(View.GONE);
        }

        if (post.hasAudio()) {
            audioIcon.setVisibility(View.VISIBLE);
            audioText.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, replacing the one from the holder's previous
            // post.
            audioIcon.setOnClickListener(new NotificationClickHandler(this, post, 3));
            audioIcon.setImageResource(post.getIsAudioPlay()?R.drawable.audio_pause_icon:R.drawable.audio_listen_icon);
        } else {
            audioIcon.setVisibility(View.GONE);
            audioText.setVisibility(View.GONE);
        }

    }

}
