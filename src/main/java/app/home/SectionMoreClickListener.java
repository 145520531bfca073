/*
 * Click handler for a home section's "more" action, sending the user to a special-coverage screen
 * or a URL through the adapter's TopNewsFragment. The kind field picks the variant. Kind 3 opens
 * the more-link's URL when it is non-empty and otherwise falls back to the more-link's id and
 * text. Kinds 7 and 8 use the more-link's id and text. Every other kind uses the more-link's id
 * with the section title.
 */
package app.home;

import android.view.View;

import com.lorlevex.news.server.json.top.HomeNewsSection;

public final class SectionMoreClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; the two-argument constructor always sets 3.
     */
    public final int kind;
    public final HomeNewsAdapter presenter;
    public final HomeNewsSection section;

    @Override
    public final void onClick(View v) {
        // Only assigned and read in case 3.
        String title;
        switch (this.kind) {
            case 0: {
                // The fragment is looked up on the adapter at click time, not stored in this
                // listener.
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            case 1: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            case 2: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            case 3: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                String url = homeNewsSection.getMoreLink().url;
                // A null or empty URL falls back to the special-coverage screen. For example, url
                // "" with text null calls onSpecialCoverageSelected(id, "").
                if (url == null || url.length() == 0) {
                    int id = homeNewsSection.getMoreLink().id;
                    String text = homeNewsSection.getMoreLink().text;
                    // A null more-link text becomes an empty title, so onSpecialCoverageSelected
                    // never receives null from this branch.
                    if (text != null) {
                        title = text;
                    } else {
                        title = "";
                    }
                    fragment.onSpecialCoverageSelected(id, title);
                    return;
                } else {
                    // A non-empty URL is opened directly, with an empty string as the second
                    // argument.
                    fragment.openUrl(url, "");
                    return;
                }
            }
            case 4: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            case 5: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            case 6: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            case 7: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                int id = homeNewsSection.getMoreLink().id;
                String text = homeNewsSection.getMoreLink().text;
                // Unlike most kinds, the title here is the more-link text, not the section title,
                // with null mapped to "".
                fragment.onSpecialCoverageSelected(id, text != null ? text : "");
                return;
            }
            case 8: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                int id = homeNewsSection.getMoreLink().id;
                String text = homeNewsSection.getMoreLink().text;
                fragment.onSpecialCoverageSelected(id, text != null ? text : "");
                return;
            }
            case 9: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
            default: {
                TopNewsFragment fragment = this.presenter.actionClickListener;
                HomeNewsSection homeNewsSection = this.section;
                // Any kind outside 0 to 9 behaves like the plain kinds: more-link id plus section
                // title.
                fragment.onSpecialCoverageSelected(homeNewsSection.getMoreLink().id, homeNewsSection.getTitle());
                return;
            }
        }
    }

    /**
     * Shortcut constructor for the URL-aware variant (kind 3).
     */
    public SectionMoreClickListener(HomeNewsSection homeNewsSection, HomeNewsAdapter homeNewsAdapter) {
        this.kind = 3;
        this.section = homeNewsSection;
        this.presenter = homeNewsAdapter;
    }

    /**
     * General constructor; kind selects the branch in onClick.
     */
    public SectionMoreClickListener(HomeNewsAdapter homeNewsAdapter, HomeNewsSection homeNewsSection, int kind) {
        this.kind = kind;
        this.presenter = homeNewsAdapter;
        this.section = homeNewsSection;
    }
}
