/*
 * Builds a section's horizontal post list once its RecyclerView has been laid out, because only
 * then is the width needed for column sizing known.
 */
package app.home;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.server.json.top.HomeNewsSection;

import app.home.feed.HorizontalPostsAdapter;
import util.Logger2;

public final class SectionLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {

    public final HomeNewsViewHolder sectionHolder;
    public final HomeNewsAdapter holder;
    public final HomeNewsSection section;

    public SectionLayoutListener(HomeNewsViewHolder sectionHolder,
                                 HomeNewsAdapter holder,
                                 HomeNewsSection section) {
        this.sectionHolder = sectionHolder;
        this.holder = holder;
        this.section = section;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so later layout passes do not build and bind another
        // adapter.
        this.sectionHolder.documentaryList.getViewTreeObserver().removeOnGlobalLayoutListener(
                this);

        RecyclerView documentaryList = this.sectionHolder.documentaryList;
        // List width minus 20 dp in pixels: for a 1080 px list where dpToPx(20) is 60, columnCount
        // is 1020.
        this.sectionHolder.columnCount = documentaryList.getWidth() - Logger2.dpToPx(20.0F);

        HorizontalPostsAdapter adapter = new HorizontalPostsAdapter(this.holder.activity, this.section.getType(),
                this.sectionHolder.columnCount,
                this.sectionHolder.thumbnailItemNumber,
                this.sectionHolder.thumbnailRatio,
                true,
                this.holder.actionClickListener,
                this.holder.glide
        );

        // The adapter is set on the list before bindSection runs, and only then stored on the
        // holder.
        documentaryList.setAdapter(adapter);

        this.sectionHolder.bindSection(this.section,
                this.sectionHolder.documentaryTitle,
                documentaryList,
                adapter
        );

        this.sectionHolder.documentaryAdapter = adapter;
    }
}
