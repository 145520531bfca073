/*
 * Binds a main article block whose layout may leave out some views, returning a holder of
 * twenty-one final fields. The static bindMainArticle walks its ids in a fixed order, requiring
 * some views and accepting null for others. A missing required view throws with its resource name
 * through the missingId chain. Optional views are fetched without a check and stored as found, so
 * several fields can be null. The engagement bar is wrapped in its own binding during the walk.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import engagement.EngagementBarBinding;
import androidx.viewbinding.ViewBindings;
import v8.a_2;

public final class MainArticleBinding implements a_2 {
    public final ConstraintLayout root;
    public final EngagementBarBinding engagementBar;
    /**
     * May be null, since ly_3col_related_container is looked up without a check.
     */
    public final LinearLayout relatedContainer;
    public final ConstraintLayout blockTitleLayout;
    public final ConstraintLayout relatedArticle1;
    public final ConstraintLayout relatedArticle2;
    public final ConstraintLayout relatedArticle3;
    public final FrameLayout slideshowContainer;
    public final FrameLayout videoBottom;
    /**
     * videoLeft, videoMid, videoRight and videoTop may each be null; among the video frames only
     * videoBottom is required.
     */
    public final FrameLayout videoLeft;
    public final FrameLayout videoMid;
    public final FrameLayout videoRight;
    public final FrameLayout videoTop;
    public final View topView;
    public final TextView category;
    public final TextView heading;
    /**
     * May be null, since tv_main_author_name is optional.
     */
    public final TextView mainAuthorName;
    public final TextView mainExcerpt;
    public final TextView mainLabel;
    public final TextView mainStoryTitle;
    public final TextView mainTime;

    /**
     * Stores all twenty-one values as given, with no null checks, so the optional ones keep any
     * null the lookup produced.
     */
    public MainArticleBinding(ConstraintLayout root, EngagementBarBinding engagementBar, LinearLayout relatedContainer, ConstraintLayout blockTitleLayout, ConstraintLayout relatedArticle1, ConstraintLayout relatedArticle2, ConstraintLayout relatedArticle3, FrameLayout slideshowContainer, FrameLayout videoBottom, FrameLayout videoLeft, FrameLayout videoMid, FrameLayout videoRight, FrameLayout videoTop, View topView, TextView category, TextView heading, TextView mainAuthorName, TextView mainExcerpt, TextView mainLabel, TextView mainStoryTitle, TextView mainTime) {
        this.root = root;
        this.engagementBar = engagementBar;
        this.relatedContainer = relatedContainer;
        this.blockTitleLayout = blockTitleLayout;
        this.relatedArticle1 = relatedArticle1;
        this.relatedArticle2 = relatedArticle2;
        this.relatedArticle3 = relatedArticle3;
        this.slideshowContainer = slideshowContainer;
        this.videoBottom = videoBottom;
        this.videoLeft = videoLeft;
        this.videoMid = videoMid;
        this.videoRight = videoRight;
        this.videoTop = videoTop;
        this.topView = topView;
        this.category = category;
        this.heading = heading;
        this.mainAuthorName = mainAuthorName;
        this.mainExcerpt = mainExcerpt;
        this.mainLabel = mainLabel;
        this.mainStoryTitle = mainStoryTitle;
        this.mainTime = mainTime;
    }

    /**
     * Each required lookup sets missingId first and nests an if on its result, while optional
     * lookups sit between them without changing missingId. A null optional view therefore never
     * reaches the throw, and a null required one exits to it with missingId naming that view. For
     * example, when ly_video_top is absent but every required view exists, videoTop is null and
     * the method still returns. When ly_video_bottom is absent, missingId equals
     * R.id.ly_video_bottom and the message names it.
     */
    public static MainArticleBinding bindMainArticle(View view) {
        // Views that are looked up without a null check are optional and may be null.
        Barrier leftColumnEnd = (Barrier)ViewBindings.findChildViewById(view, R.id.barrier_left_column_end);
        // The media-bottom barrier is the first required view, so a root without it fails with
        // this id before any other check.
        int missingId = R.id.barrier_media_bottom;
        Barrier mediaBottom = (Barrier)ViewBindings.findChildViewById(view, R.id.barrier_media_bottom);
        if (mediaBottom != null) {
            // Absence is allowed here, but a view found under barrier_related_top must be a
            // Barrier, or the cast throws ClassCastException.
            Barrier relatedTop = (Barrier)ViewBindings.findChildViewById(view, R.id.barrier_related_top);
            missingId = R.id.barrier_title_bottom;
            Barrier titleBottom = (Barrier)ViewBindings.findChildViewById(view, R.id.barrier_title_bottom);
            if (titleBottom != null) {
                // The optional vertical divider follows the same rule: it may be missing, but a
                // view with this id must be an EETDivider.
                EETDivider dividerVerticalRight = (EETDivider)ViewBindings.findChildViewById(view, R.id.divider_vertical_right);
                missingId = R.id.engagement_bar;
                View engagementBarView = ViewBindings.findChildViewById(view, R.id.engagement_bar);
                if (engagementBarView != null) {
                    // The engagement bar is bound into its own EngagementBarBinding here, before
                    // the remaining lookups; if a later required view is missing, the exception
                    // leaves this binding unreturned.
                    EngagementBarBinding engagementBar = EngagementBarBinding.bind(engagementBarView);
                    LinearLayout relatedContainer = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ly_3col_related_container);
                    missingId = R.id.ly_block_title;
                    ConstraintLayout blockTitleLayout = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.ly_block_title);
                    if (blockTitleLayout != null) {
                        missingId = R.id.ly_related_article_1;
                        ConstraintLayout relatedArticle1 = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.ly_related_article_1);
                        if (relatedArticle1 != null) {
                            missingId = R.id.ly_related_article_2;
                            ConstraintLayout relatedArticle2 = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.ly_related_article_2);
                            if (relatedArticle2 != null) {
                                missingId = R.id.ly_related_article_3;
                                ConstraintLayout relatedArticle3 = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.ly_related_article_3);
                                if (relatedArticle3 != null) {
                                    // The two right-column articles are optional; only the casts
                                    // constrain them.
                                    ConstraintLayout relatedArticleRight1 = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.ly_related_article_right_1);
                                    ConstraintLayout relatedArticleRight2 = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.ly_related_article_right_2);
                                    missingId = R.id.ly_slideshow_container;
                                    FrameLayout slideshowContainer = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ly_slideshow_container);
                                    if (slideshowContainer != null) {
                                        missingId = R.id.ly_video_bottom;
                                        FrameLayout videoBottom = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ly_video_bottom);
                                        if (videoBottom != null) {
                                            // These four video frames are optional and go into the
                                            // result possibly null.
                                            FrameLayout videoLeft = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ly_video_left);
                                            FrameLayout videoMid = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ly_video_mid);
                                            FrameLayout videoRight = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ly_video_right);
                                            FrameLayout videoTop = (FrameLayout)ViewBindings.findChildViewById(view, R.id.ly_video_top);
                                            missingId = R.id.top_view;
                                            View topView = ViewBindings.findChildViewById(view, R.id.top_view);
                                            if (topView != null) {
                                                missingId = R.id.tv_category;
                                                TextView category = (TextView)ViewBindings.findChildViewById(view, R.id.tv_category);
                                                if (category != null) {
                                                    missingId = R.id.tv_heading;
                                                    TextView heading = (TextView)ViewBindings.findChildViewById(view, R.id.tv_heading);
                                                    if (heading != null) {
                                                        // Optional author name, placed between required text
                                                        // views without updating missingId.
                                                        TextView mainAuthorName = (TextView)ViewBindings.findChildViewById(view, R.id.tv_main_author_name);
                                                        missingId = R.id.tv_main_excerpt;
                                                        TextView mainExcerpt = (TextView)ViewBindings.findChildViewById(view, R.id.tv_main_excerpt);
                                                        if (mainExcerpt != null) {
                                                            missingId = R.id.tv_main_label;
                                                            TextView mainLabel = (TextView)ViewBindings.findChildViewById(view, R.id.tv_main_label);
                                                            if (mainLabel != null) {
                                                                missingId = R.id.tv_main_story_title_light;
                                                                // The story title field is filled from the
                                                                // tv_main_story_title_light id.
                                                                TextView mainStoryTitle = (TextView)ViewBindings.findChildViewById(view, R.id.tv_main_story_title_light);
                                                                if (mainStoryTitle != null) {
                                                                    missingId = R.id.tv_main_time;
                                                                    TextView mainTime = (TextView)ViewBindings.findChildViewById(view, R.id.tv_main_time);
                                                                    if (mainTime != null) {
                                                                        // The root must be a ConstraintLayout, and this cast
                                                                        // is the last check before the result is built.
                                                                        return new MainArticleBinding((ConstraintLayout)view, 
                                                                            engagementBar, relatedContainer, blockTitleLayout, relatedArticle1, relatedArticle2, relatedArticle3, slideshowContainer, videoBottom, videoLeft, videoMid, videoRight, videoTop, topView, category, heading, mainAuthorName, mainExcerpt, mainLabel, mainStoryTitle, mainTime);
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
                    }
                }
            }
        }

        // Reached only from a failed required lookup; getResourceName turns missingId into the
        // name used in the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
