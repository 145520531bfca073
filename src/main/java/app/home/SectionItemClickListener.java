/*
 * On click, in any mode, asks the adapter's actionClickListener to select special coverage using
 * the section's more-link id and the item's own title. The section must have a more link, since
 * its id is read without a null check, and both values are read at click time.
 */
package app.home;

import android.view.View;

import com.lorlevex.news.server.json.top.HomeNewsItem;
import com.lorlevex.news.server.json.top.HomeNewsSection;

public final class SectionItemClickListener implements android.view.View.OnClickListener {
    public final HomeNewsAdapter holder;
    public final HomeNewsSection section;
    public final HomeNewsItem item;
    public final int mode;

    public SectionItemClickListener(HomeNewsAdapter holder, HomeNewsSection section,
                                    HomeNewsItem item, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.section = section;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {

        switch(this.mode) {
            case 0:
                TopNewsFragment listener = this.holder.actionClickListener;
                int id = section.getMoreLink().id;
                String title = item.getTitle();
                listener.onSpecialCoverageSelected(id, title);
                break;
            default:
                listener = this.holder.actionClickListener;
                id = section.getMoreLink().id;
                title = item.getTitle();
                listener.onSpecialCoverageSelected(id, title);
                break;
        }

    }
}
