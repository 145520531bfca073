/*
 * Groups the views of several screen layouts into one set of general-purpose fields. Each
 * constructor maps its own widget types onto them, so what a field holds depends on which
 * constructor built the instance. bind is the only factory here: it looks up a fixed list of ids
 * under a ConstraintLayout root and passes them to the twelve-argument constructor. If an id is
 * not found, it throws NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import engagement.EngagementBarBinding;
import v8.a_2;

/**
 * ViewBinding implementation shared by more than one layout file.
 *
 * - Each constructor stores the views of one layout in the fields below;
 *   what a field holds depends on the constructor used.
 */
public final class ScreenBinding implements a_2 {
    /**
     * Not always the layout root: through bind it holds the group_content Group.
     */
    public final View rootView;
    public final View contentView;
    public final View loadingIndicator;
    public final View recyclerView;
    /**
     * Typed Object so it can hold the EngagementBarBinding one constructor passes as well as the
     * views the others pass.
     */
    public final Object tabsOrToolbar;
    public final View toolbar;
    /**
     * titleText and subtitleText are TextViews in every constructor, so they need no cast.
     */
    public final TextView titleText;
    public final TextView subtitleText;
    public final View headerView;
    public final View pagerView;
    public final View footerView;

    /**
     * Two ConstraintLayouts, two dividers, three images and two lists; the second ConstraintLayout
     * goes to tabsOrToolbar and the second list to toolbar.
     */
    public ScreenBinding(final ConstraintLayout rootView,
                         final ConstraintLayout tabsOrToolbar,
                         final ImageView loadingIndicator,
                         final ImageView headerView,
                         final EETDivider pagerView,
                         final EETDivider contentView,
                         final ImageView footerView,
                         final RecyclerView recyclerView,
                         final RecyclerView toolbar,
                         final TextView titleText,
                         final TextView subtitleText) {
        this.rootView = rootView;
        this.tabsOrToolbar = tabsOrToolbar;
        this.loadingIndicator = loadingIndicator;
        this.headerView = headerView;
        this.pagerView = pagerView;
        this.contentView = contentView;
        this.footerView = footerView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Used by bind, which passes the root first; rootView receives the second argument, the
     * content Group.
     */
    public ScreenBinding(
            final ConstraintLayout layout,
            final Group rootView,
            final ProgressBar loadingIndicator,
            final Group tabsOrToolbar,
            final RecyclerView recyclerView,
            final MaterialButton headerView,
            final View contentView,
            final TextView titleText,
            final TextView subtitleText,
            final Toolbar toolbar,
            final MaterialButton pagerView,
            final TextView footerView
    ) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.tabsOrToolbar = tabsOrToolbar;
        this.recyclerView = recyclerView;
        this.headerView = headerView;
        this.contentView = contentView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.pagerView = pagerView;
        this.footerView = footerView;
    }

    /**
     * Binds fragment_choose_notification (the Group-rooted variant above): rootView holds the content
     * group, tabsOrToolbar the error group, headerView the skip button, pagerView the save button,
     * footerView the select-all text, which this version leaves empty.
     * A missing view throws, naming its id.
     */
    public static ScreenBinding bind(View rootView) {
        // id always names the view being sought, so the throw below reports the first missing one.
        int id = R.id.group_content;
        Group content = ViewBindings.findChildViewById(rootView, id);
        // Each failed lookup breaks out of this labeled block to the throw, which keeps the checks
        // flat instead of nested.
        missingId:
        if (content != null) {
            id = R.id.loadingProgressBar;
            // The target type is inferred from the local variable, so a view of another type at
            // this id throws ClassCastException here.
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) break missingId;
            id = R.id.group_error;
            Group error = ViewBindings.findChildViewById(rootView, id);
            if (error == null) break missingId;
            id = R.id.rv_notification_terms;
            RecyclerView terms = ViewBindings.findChildViewById(rootView, id);
            if (terms == null) break missingId;
            id = R.id.btn_skip;
            MaterialButton skip = ViewBindings.findChildViewById(rootView, id);
            if (skip == null) break missingId;
            id = R.id.v_divider;
            // v_divider is accepted as any View and ends up in contentView.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) break missingId;
            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) break missingId;
            id = R.id.tv_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) break missingId;
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            id = R.id.btn_save;
            MaterialButton save = ViewBindings.findChildViewById(rootView, id);
            if (save == null) break missingId;
            // tv_select_all is required too and is stored in footerView.
            id = R.id.tv_select_all;
            TextView selectAll = ViewBindings.findChildViewById(rootView, id);
            if (selectAll == null) break missingId;
            // Field mapping: content goes to rootView, loading to loadingIndicator, error to
            // tabsOrToolbar, terms to recyclerView, skip to headerView and divider to contentView.
            // title and description go to the text fields, save to pagerView and selectAll to
            // footerView. The root cast requires a ConstraintLayout.
            return new ScreenBinding((ConstraintLayout) rootView, content, loading, error, terms, skip,
                    divider, title, description, toolbar, save, selectAll);
        }
        // Reached only through a break or a null content group; getResourceName gives the readable
        // name of id.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /**
     * Tab-based variant: loadingIndicator and headerView both take ProgressBars, and pagerView and
     * footerView both take ViewPager2s.
     */
    public ScreenBinding(final ConstraintLayout rootView,
                         final View contentView,
                         final ProgressBar loadingIndicator,
                         final RecyclerView recyclerView,
                         final TabLayout tabsOrToolbar,
                         final Toolbar toolbar,
                         final TextView titleText,
                         final TextView subtitleText,
                         final ProgressBar headerView,
                         final ViewPager2 pagerView,
                         final ViewPager2 footerView) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.tabsOrToolbar = tabsOrToolbar;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.headerView = headerView;
        this.pagerView = pagerView;
        this.footerView = footerView;
    }

    /**
     * Here tabsOrToolbar takes an EngagementBarBinding, and four images and five texts fill the
     * view fields.
     */
    public ScreenBinding(final ConstraintLayout rootView,
                         final EngagementBarBinding tabsOrToolbar,
                         final ImageView loadingIndicator,
                         final ImageView recyclerView,
                         final ImageView headerView,
                         final ImageView pagerView,
                         final TextView titleText,
                         final TextView subtitleText,
                         final TextView footerView,
                         final TextView contentView,
                         final TextView toolbar) {
        this.rootView = rootView;
        this.tabsOrToolbar = tabsOrToolbar;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.headerView = headerView;
        this.pagerView = pagerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerView = footerView;
        this.contentView = contentView;
        this.toolbar = toolbar;
    }
}
