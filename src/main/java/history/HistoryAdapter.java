/*
 * RecyclerView adapter for a history list that mixes section titles with news rows. ListAdapter
 * diffs each submitted list with a shared MultiTypeDiffCallback. Each Item's type chooses the row:
 * type 1 creates a title holder, and any other type creates a news holder whose views are looked
 * up once, at creation. Binding loads the thumbnail through the Glide RequestManager, formats the
 * timestamp, joins the author labels, renders the title as HTML and routes row clicks through a
 * ClickDispatcher tied to this adapter.
 */
package history;

import app.article.ClickDispatcher;
import app.db.factory.Item;
import app.model.Receipt;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import format.DateFormatter;

import magazine.MultiTypeDiffCallback;

import com.lorlevex.news.R;

import java.util.Locale;

public final class HistoryAdapter extends ListAdapter {

    /**
     * Static, so every adapter instance shares one diff callback.
     */
    public static final MultiTypeDiffCallback DIFF_CALLBACK = new MultiTypeDiffCallback(
            20);

    public final FragmentActivity context;
    public final HistoryFragment listener;
    public final com.bumptech.glide.RequestManager requestManager;

    public HistoryAdapter(FragmentActivity context, HistoryFragment listener,
            com.bumptech.glide.RequestManager requestManager) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.listener = listener;
        this.requestManager = requestManager;
    }

    @Override
    public final int getItemViewType(int position) {
        // The item's own type is the view type, so the value tests in onCreateViewHolder and
        // onBindViewHolder must agree for the holder casts to succeed.
        Item item = (Item) getItem(position);
        return item.type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            // type 1 is a section title row
            case 1:
                View titleView = inflater.inflate(R.layout.item_history_title, parent, false);
                HistoryTitleViewHolder holder1 = new HistoryTitleViewHolder(titleView);
                holder1.titleView = titleView.findViewById(R.id.history_title);
                return holder1;
            default:
                View nv = inflater.inflate(R.layout.item_history, parent, false);
                NewsViewHolder holder2 = new NewsViewHolder(nv);
                holder2.rootView = nv.findViewById(R.id.root_view);
                holder2.titleView = nv.findViewById(R.id.news_title);
                holder2.timeView = nv.findViewById(R.id.news_time);
                holder2.authorView = nv.findViewById(R.id.news_author);
                holder2.thumbnailView = nv.findViewById(R.id.thumbnail);
                return holder2;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        Item item = (Item) getItem(position);
        // Matches the type test in onCreateViewHolder, so the NewsViewHolder cast fits the holder
        // created for this row.
        if (item.type != 1) {
            NewsViewHolder holder2 = (NewsViewHolder) holder;
            // Glide's into replaces any pending load on this recycled ImageView.
            requestManager.load(item.thumbnail)
                    .into(holder2.thumbnailView);
            holder2.timeView.setText(DateFormatter.formatDate(context,
                    item.timestamp));

            StringBuilder sb = new StringBuilder();
            // Example: labels Ann, Bob and Cy give " <separator> ANN AND BOB AND CY"; a null or
            // empty author list shows " <separator> N/A" instead.
            if (item.authors != null && !item.authors.isEmpty()) {
                int i = 0;
                for (Receipt author : item.authors) {
                    if (i == 0) {
                        sb.append(author.buildLabel());
                    } else {
                        sb.append(" and ")
                                .append(author.buildLabel());
                    }
                    i++;
                }
                // Upper-casing uses the device's default locale, so the result can differ between
                // locales.
                holder2.authorView.setText(" " + context
                        .getResources().getString(R.string.author_separator)
                        + " " + sb
                        .toString()
                        .toUpperCase(Locale.getDefault()));
            } else {
                holder2.authorView.setText(" " + context
                        .getResources().getString(R.string.author_separator) + " N/A");
            }

            // A null or empty title clears the text; any other title is parsed as HTML.
            if (!TextUtils.isEmpty(item.title)) {
                holder2.titleView.setText(Html.fromHtml(item.title));
            } else {
                holder2.titleView.setText("");
            }

            // A new listener is set on every bind, replacing one left on a recycled view so the
            // click reaches the current item.
            holder2.rootView.setOnClickListener(
                    new ClickDispatcher(10, this, item));
        } else {
            HistoryTitleViewHolder holder2 = (HistoryTitleViewHolder) holder;
            // Title rows show the title as plain text; only news rows parse it as HTML.
            holder2.titleView.setText(item.title);
        }
    }
}
