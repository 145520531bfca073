/*
 * Holds four views taken from one of four layouts. Each static method checks its required ids in a
 * fixed order and throws NullPointerException naming the first one that is missing. Three methods
 * bind an already inflated view, and inflateNewsTop inflates its layout first. The argument types
 * each method passes decide, through Java overload resolution among the constructors, which view
 * lands in which field, so a field's meaning depends on the method that built the instance. Some
 * ids are only checked for presence and are not kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import androidx.viewbinding.ViewBindings;
import v8.a_2;

/**
 * ViewBinding implementation shared by more than one layout file.
 *
 * - Each bind method looks up the views of its layout and stores them in the
 *   four fields below.
 * - The field comments list the IDs each field holds, in the order
 *   bindBlockTitle, bindBlockCard, bindArticleItem, inflateNewsTop.
 */
public final class MultiLayoutBinding implements a_2 {
    /**
     * In bindArticleItem this holds a child text view, not the layout root, which that method only
     * type-checks.
     */
    public final View rootView; // root, root, tv_author_title, root
    public final View blockTitle; // block_title, section_divider, tv_author_name, progressBar
    public final View divider; // divider_section, bt_block_title, tv_excerpt, ly_empty
    public final View menuList; // rv_menu_list, rv_featured_card_list, tv_heading, refresh_layout

    /**
     * Chosen by bindArticleItem, whose four TextView arguments make this the most specific
     * overload, so the first argument goes to blockTitle and the second to rootView.
     */
    public MultiLayoutBinding(final TextView blockTitle,
                              final TextView rootView,
                              final TextView divider,
                              final TextView menuList) {
        this.blockTitle = blockTitle;
        this.rootView = rootView;
        this.divider = divider;
        this.menuList = menuList;
    }

    /**
     * The first button goes to rootView and the second to divider.
     */
    public MultiLayoutBinding(final ConstraintLayout layout,
                              final MaterialButton rootView,
                              final TextView blockTitle,
                              final RecyclerView menuList,
                              final MaterialButton divider) {
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.menuList = menuList;
        this.divider = divider;
    }

    /**
     * Chosen by bindBlockCard. Its third argument is a RecyclerView, which is a ViewGroup, so this
     * overload beats the all-View one below as more specific. The header ConstraintLayout then
     * goes to divider and the divider view to blockTitle.
     */
    public MultiLayoutBinding(final ViewGroup rootView,
                              final View divider,
                              final ViewGroup menuList,
                              final View blockTitle) {
        this.rootView = rootView;
        this.divider = divider;
        this.menuList = menuList;
        this.blockTitle = blockTitle;
    }

    /**
     * Chosen by bindBlockTitle, which passes its root as a plain View that neither ViewGroup-first
     * overload accepts.
     */
    public MultiLayoutBinding(final View rootView,
                              final TextView blockTitle,
                              final View divider,
                              final View menuList) {
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.divider = divider;
        this.menuList = menuList;
    }

    /**
     * Chosen by inflateNewsTop: a ProgressBar is not a ViewGroup, so the overload above does not
     * apply and the progress bar lands in blockTitle. Reordering parameters or changing argument
     * types in any bind method can silently switch overloads.
     */
    public MultiLayoutBinding(final ViewGroup rootView,
                              final View divider,
                              final View blockTitle,
                              final View menuList) {
        this.rootView = rootView;
        this.divider = divider;
        this.blockTitle = blockTitle;
        this.menuList = menuList;
    }

    /**
     * The views after the root by position, as the three-view rows built with the
     * (root, divider, blockTitle, menuList) constructor read them (HomeSectionAdapter's post rows:
     * divider, date, title).
     */
    public View getFirstView() { return divider; }
    /**
     * For inflateNewsTop bindings this returns the progress bar; for bindArticleItem it returns
     * the author-name text.
     */
    public View getSecondView() { return blockTitle; }
    /**
     * For bindBlockCard this is the card list; for inflateNewsTop it is the refresh layout.
     */
    public View getThirdView() { return menuList; }

    public static MultiLayoutBinding
    bindBlockTitle(final View screenHeader) {
        // viewId always names the view being looked up, so falling through to the throw reports
        // the first id that returned null.
        var viewId = R.id.block_title;
        final var blockTitle = (TextView) ViewBindings.findChildViewById(
                screenHeader,
                R.id.block_title
        );
        if (null != blockTitle) {
            viewId = R.id.divider_section;
            // Cast to EETDivider; another view type at this id throws ClassCastException.
            final var divider = (EETDivider) ViewBindings.findChildViewById(
                    screenHeader,
                    R.id.divider_section
            );
            if (null != divider) {
                viewId = R.id.rv_menu_list;
                final var menuList = (RecyclerView) ViewBindings.findChildViewById(
                        screenHeader,
                        R.id.rv_menu_list
                );
                if (null != menuList) {
                    // The header view itself is kept as rootView, unlike in bindArticleItem.
                    return new MultiLayoutBinding(
                            screenHeader,
                            blockTitle,
                            divider,
                            menuList
                    );
                }
            }
        }

        // getResourceName turns viewId into its resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + screenHeader.getResources()
                        .getResourceName(viewId)
        );
    }

    public static MultiLayoutBinding
    bindBlockCard(final View itemCarouselSection) {
        var viewId = R.id.bt_block_title;
        // blockTitle here holds a ConstraintLayout, which the constructor call stores in divider.
        final var blockTitle = (ConstraintLayout) ViewBindings.findChildViewById(
                itemCarouselSection,
                R.id.bt_block_title
        );
        if (null != blockTitle) {
            viewId = R.id.rv_featured_card_list;
            final var cardList = (RecyclerView) ViewBindings.findChildViewById(
                    itemCarouselSection,
                    R.id.rv_featured_card_list
            );
            if (null != cardList) {
                viewId = R.id.section_divider;
                final var divider = (EETDivider) ViewBindings.findChildViewById(
                        itemCarouselSection,
                        R.id.section_divider
                );
                if (null != divider) {
                    // The root is cast to LinearLayoutCompat, which also makes the ViewGroup-first
                    // overload apply.
                    return new MultiLayoutBinding(
                            (LinearLayoutCompat) itemCarouselSection,
                            blockTitle,
                            cardList,
                            divider
                    );
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: "
                        + itemCarouselSection.getResources()
                        .getResourceName(viewId)
        );
    }

    public static MultiLayoutBinding
    bindArticleItem(final View screenHeader) {
        // barrier_author is required but is only checked, not stored; a missing barrier is
        // reported like any other missing view.
        var viewId = R.id.barrier_author;
        if (null != (Barrier) ViewBindings.findChildViewById(
                screenHeader,
                R.id.barrier_author
        )) {
            viewId = R.id.tv_author_name;
            final var authorName = (TextView) ViewBindings.findChildViewById(
                    screenHeader,
                    R.id.tv_author_name
            );
            if (null != authorName) {
                viewId = R.id.tv_author_title;
                final var authorTitle = (TextView) ViewBindings.findChildViewById(
                        screenHeader,
                        R.id.tv_author_title
                );
                if (null != authorTitle) {
                    viewId = R.id.tv_excerpt;
                    final var excerpt = (TextView) ViewBindings.findChildViewById(
                            screenHeader,
                            R.id.tv_excerpt
                    );
                    if (null != excerpt) {
                        viewId = R.id.tv_heading;
                        final var heading = (TextView) ViewBindings.findChildViewById(
                                screenHeader,
                                R.id.tv_heading
                        );
                        if (null != heading) {
                            // tv_label is likewise only checked for presence.
                            viewId = R.id.tv_label;
                            if (null != (TextView) ViewBindings.findChildViewById(
                                    screenHeader,
                                    R.id.tv_label
                            )) {
                                // The root view must be a ConstraintLayout.
                                final var layout = (ConstraintLayout) screenHeader;
                                // All four fields receive TextViews; the checked root, barrier and
                                // label are not kept.
                                return new MultiLayoutBinding(
                                        authorName,
                                        authorTitle,
                                        excerpt,
                                        heading
                                );
                            }
                        }
                    }
                }
            }
        }

        // Also reached when barrier_author or tv_label is missing, though neither is kept.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + screenHeader.getResources()
                        .getResourceName(viewId)
        );
    }

    public static MultiLayoutBinding
    inflateNewsTop(final LayoutInflater layoutInflater, final ViewGroup parent) {
        // Inflated without attaching to parent, which only supplies layout parameters, so the
        // returned root is not yet added to it.
        var viewId = R.id.list_news_top;
        final var rootView = layoutInflater.inflate(
                R.layout.fragment_news_top,
                parent,
                false
        );
        // list_news_top and new_article_count are checked for presence but not kept in any field.
        if (null != (RecyclerView) ViewBindings.findChildViewById(
                rootView,
                R.id.list_news_top
        )) {
            viewId = R.id.ly_empty;
            final var emptyLayout = (ConstraintLayout) ViewBindings.findChildViewById(
                    rootView,
                    R.id.ly_empty
            );
            if (null != emptyLayout) {
                viewId = R.id.new_article_count;
                if (null != (TextView) ViewBindings.findChildViewById(
                        rootView,
                        R.id.new_article_count
                )) {
                    viewId = R.id.progressBar;
                    final var progressBar = (ProgressBar) ViewBindings.findChildViewById(
                            rootView,
                            R.id.progressBar
                    );
                    if (null != progressBar) {
                        viewId = R.id.refresh_layout;
                        final var refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(
                                rootView,
                                R.id.refresh_layout
                        );
                        if (null != refreshLayout) {
                            // The root must be a FrameLayout, or this cast throws
                            // ClassCastException after every lookup has succeeded.
                            return new MultiLayoutBinding(
                                    (FrameLayout) rootView,
                                    emptyLayout,
                                    progressBar,
                                    refreshLayout
                            );
                        }
                    }
                }
            }
        }

        // rootView here is the freshly inflated view, so the resource name comes from its
        // resources; the inflated tree is then discarded.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + rootView.getResources()
                        .getResourceName(viewId)
        );
    }
}
