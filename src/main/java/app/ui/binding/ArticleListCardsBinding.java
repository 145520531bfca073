/*
 * Holds the views of a two-card article list layout in public final fields, so binding code reads
 * each view directly instead of looking it up again. The constructor only stores what it is given.
 * It finds no views and checks none for null, so the caller must pass views already taken from the
 * inflated layout.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import engagement.EngagementBarBinding;
import v8.a_2;

/**
 * The views of item_eds_component_article_list_cards: a block title over two article cards, each
 * with its image, author, heading, excerpt, label and engagement bar (the second card's ids end
 * in 2).
 */
public final class ArticleListCardsBinding implements a_2 {
    public final ConstraintLayout root;
    public final ConstraintLayout btBlockTitle;
    /**
     * These two fields hold nested EngagementBarBinding objects rather than views, so each bar's
     * own views are reached through their fields.
     */
    public final EngagementBarBinding engagementBar;
    public final EngagementBarBinding engagementBar2;
    public final ImageView ivImageTopArticleDetail;
    public final ImageView ivImageTopArticleDetail2;
    public final TextView tvAuthorName;
    public final TextView tvAuthorName2;
    public final TextView tvAuthorTitle;
    public final TextView tvAuthorTitle2;
    public final TextView tvExcerpt;
    public final TextView tvExcerpt2;
    public final TextView tvHeading;
    public final TextView tvHeading2;
    public final TextView tvLabel;
    public final TextView tvLabel2;

    /**
     * Arguments come in pairs of one type, first card then second card. Because the two in a pair
     * share a type, a swapped pair still compiles but wires the wrong card. For example, passing
     * the second heading first leaves tvHeading pointing at card two.
     */
    public ArticleListCardsBinding(ConstraintLayout root, ConstraintLayout btBlockTitle,
                                   EngagementBarBinding engagementBar, EngagementBarBinding engagementBar2,
                                   ImageView ivImageTopArticleDetail, ImageView ivImageTopArticleDetail2,
                                   TextView tvAuthorName, TextView tvAuthorName2,
                                   TextView tvAuthorTitle, TextView tvAuthorTitle2,
                                   TextView tvExcerpt, TextView tvExcerpt2,
                                   TextView tvHeading, TextView tvHeading2,
                                   TextView tvLabel, TextView tvLabel2) {
        // Each field is set once here and is final, so a re-inflated layout needs a new binding.
        this.root = root;
        this.btBlockTitle = btBlockTitle;
        this.engagementBar = engagementBar;
        this.engagementBar2 = engagementBar2;
        this.ivImageTopArticleDetail = ivImageTopArticleDetail;
        this.ivImageTopArticleDetail2 = ivImageTopArticleDetail2;
        this.tvAuthorName = tvAuthorName;
        this.tvAuthorName2 = tvAuthorName2;
        this.tvAuthorTitle = tvAuthorTitle;
        this.tvAuthorTitle2 = tvAuthorTitle2;
        this.tvExcerpt = tvExcerpt;
        this.tvExcerpt2 = tvExcerpt2;
        this.tvHeading = tvHeading;
        this.tvHeading2 = tvHeading2;
        this.tvLabel = tvLabel;
        this.tvLabel2 = tvLabel2;
    }
}
