/*
 * Wraps the views of two list layouts, an article row and an article card, in one holder of six
 * final fields. Each static bind method looks up its required children under a given root with
 * ViewBindings.findChildViewById, one id after another. It either returns a filled binding or
 * throws naming the first id it could not find. Several constructors store differently typed views
 * into the same six fields, so the concrete type of a field depends on which method built the
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import de.hdodenhof.circleimageview.CircleImageView;

import engagement.EngagementBarBinding;
import androidx.viewbinding.ViewBindings;
import v8.a_2;

public final class ArticleRowBinding implements a_2 {
    /**
     * Typed Object because bindArticleRow stores the root ConstraintLayout here while
     * bindArticleCard stores an EngagementBarBinding, so readers must check the type before
     * casting.
     */
    public final Object root;
    public final View blockTitle;
    /**
     * Also Object: bindArticleRow puts a ConstraintLayout here and bindArticleCard puts a
     * TextView.
     */
    public final Object viewAll;
    public final View btnLeft;
    public final View btnRight;
    public final View articleRowList;

    /**
     * Stores its arguments without null checks. Both static bind methods end in this constructor,
     * because their argument types fit no other overload: a ConstraintLayout or TextView can never
     * be passed where an EETDivider is required.
     */
    public ArticleRowBinding(Object root, View blockTitle, Object viewAll, View btnLeft, View btnRight, View articleRowList) {
        this.root = root;
        this.blockTitle = blockTitle;
        this.viewAll = viewAll;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.articleRowList = articleRowList;
    }

    /**
     * Binds an article row in which the block title, the view-all area, the left and right buttons
     * and the row's RecyclerView must all be found among the root's descendants. missingId is set
     * just before each lookup, so the throw below names the view whose lookup returned null. For
     * example, if rv_article_row is absent, the four earlier checks pass, missingId holds
     * R.id.rv_article_row, and the message ends with its resource name. A found child whose type
     * differs from the cast fails with ClassCastException instead.
     */
    public static ArticleRowBinding bindArticleRow(View view) {
        int missingId = R.id.bt_block_title;
        ConstraintLayout blockTitle = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.bt_block_title);
        if (blockTitle != null) {
            missingId = R.id.bt_view_all;
            ConstraintLayout viewAll = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.bt_view_all);
            if (viewAll != null) {
                missingId = R.id.btn_left;
                ImageView btnLeft = (ImageView)ViewBindings.findChildViewById(view, R.id.btn_left);
                if (btnLeft != null) {
                    missingId = R.id.btn_right;
                    ImageView btnRight = (ImageView)ViewBindings.findChildViewById(view, R.id.btn_right);
                    if (btnRight != null) {
                        missingId = R.id.rv_article_row;
                        RecyclerView articleRowList = (RecyclerView)ViewBindings.findChildViewById(view, R.id.rv_article_row);
                        if (articleRowList != null) {
                            // The root itself must be a ConstraintLayout, or this cast throws.
                            return new ArticleRowBinding((ConstraintLayout)view, blockTitle, viewAll, btnLeft, btnRight, articleRowList);
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Binds an article card through the same missingId chain, checking twelve children in order:
     * two barriers, the engagement bar, its container, three images and five text views. The
     * barriers, container and images must exist for binding to succeed. The returned object holds
     * the engagement bar binding in root and the five text views, in lookup order, in the other
     * five fields.
     */
    public static ArticleRowBinding bindArticleCard(View view) {
        int missingId = R.id.barrier_author;
        Barrier barrierAuthor = (Barrier)ViewBindings.findChildViewById(view, R.id.barrier_author);
        if (barrierAuthor != null) {
            missingId = R.id.barrier_tag;
            Barrier barrierTag = (Barrier)ViewBindings.findChildViewById(view, R.id.barrier_tag);
            if (barrierTag != null) {
                missingId = R.id.engagement_bar;
                View engagementBarView = ViewBindings.findChildViewById(view, R.id.engagement_bar);
                if (engagementBarView != null) {
                    // The engagement bar view is wrapped by EngagementBarBinding.bind as soon as
                    // it is found, before the later children are checked.
                    EngagementBarBinding engagementBar = EngagementBarBinding.bind(engagementBarView);
                    missingId = R.id.engagement_bar_container;
                    ConstraintLayout engagementBarContainer = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.engagement_bar_container);
                    if (engagementBarContainer != null) {
                        missingId = R.id.iv_image_bottom;
                        ImageView imageBottom = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_image_bottom);
                        if (imageBottom != null) {
                            missingId = R.id.iv_image_left_container;
                            ImageView imageLeftContainer = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_image_left_container);
                            if (imageLeftContainer != null) {
                                missingId = R.id.iv_image_top;
                                ImageView imageTop = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_image_top);
                                if (imageTop != null) {
                                    missingId = R.id.tv_author_name;
                                    TextView authorName = (TextView)ViewBindings.findChildViewById(view, R.id.tv_author_name);
                                    if (authorName != null) {
                                        missingId = R.id.tv_author_title;
                                        TextView authorTitle = (TextView)ViewBindings.findChildViewById(view, R.id.tv_author_title);
                                        if (authorTitle != null) {
                                            missingId = R.id.tv_excerpt;
                                            TextView excerpt = (TextView)ViewBindings.findChildViewById(view, R.id.tv_excerpt);
                                            if (excerpt != null) {
                                                missingId = R.id.tv_heading;
                                                TextView heading = (TextView)ViewBindings.findChildViewById(view, R.id.tv_heading);
                                                if (heading != null) {
                                                    missingId = R.id.tv_label;
                                                    TextView label = (TextView)ViewBindings.findChildViewById(view, R.id.tv_label);
                                                    if (label != null) {
                                                        // This cast makes binding fail with
                                                        // ClassCastException unless the card root is a
                                                        // ConstraintLayout.
                                                        ConstraintLayout rootLayout = (ConstraintLayout)view;
                                                        return new ArticleRowBinding(engagementBar, authorName, authorTitle, excerpt, heading, label);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Overload for form widgets: the EditText pair, a progress bar, a button and a toolbar go into
     * the same six fields, and the View argument becomes root.
     */
    public ArticleRowBinding(ConstraintLayout layout, View root, EditText blockTitle, EditText viewAll, ProgressBar btnLeft, MaterialButton btnRight, Toolbar articleRowList) {
        this.root = root;
        this.blockTitle = blockTitle;
        this.viewAll = viewAll;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.articleRowList = articleRowList;
    }

    /**
     * Its parameter types (a divider, a circular image view and two text views) keep it apart from
     * the other six-argument constructors. The first argument goes into blockTitle, not root.
     */
    public ArticleRowBinding(ConstraintLayout blockTitle, View root, EETDivider viewAll, CircleImageView btnLeft, TextView btnRight, TextView articleRowList) {
        this.blockTitle = blockTitle;
        this.root = root;
        this.viewAll = viewAll;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.articleRowList = articleRowList;
    }

    /**
     * Here root is the last parameter, so the arguments come in a different order from every other
     * constructor, and the RecyclerView goes into btnRight.
     */
    public ArticleRowBinding(ConstraintLayout blockTitle, TextView viewAll, EETDivider btnLeft, RecyclerView btnRight, TextView articleRowList, View root) {
        this.blockTitle = blockTitle;
        this.viewAll = viewAll;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.articleRowList = articleRowList;
        this.root = root;
    }
}
