/*
 * Holds eight references for story-style item layouts. They are filled either by one of the two
 * static bind methods or directly through one of the many constructors. Each bind method looks
 * views up by id under a root and throws a NullPointerException naming the first missing required
 * view. Each constructor maps its parameters onto the same eight fields in its own order, so what
 * a field holds depends on which constructor built the object. topItem, authorTitle and title are
 * typed Object so they can also hold nested binding objects, and readers must know the producing
 * path before casting.
 */
package com.lansano.otpublishers.headless.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;
import com.lorlevex.news.view.FixedHeightTextView;

import engagement.EngagementBarBinding;

import app.ui.binding.VideoTimeBinding;

public final class StoryItemBinding implements v8.a_2 {
    public final View root;
    public final View authorName;
    /**
     * Typed Object, like authorTitle and title, because some constructors store a nested binding
     * such as VideoTimeBinding here instead of a view.
     */
    public final Object topItem;
    public final Object authorTitle;

    public final View excerpt;
    public final View thumbnail;

    public final View divider;
    public final Object title;

    /**
     * Stores each parameter under its same-named field, so in this variant thumbnail is a
     * SwitchCompat.
     */
    public StoryItemBinding(RelativeLayout root, TextView authorName, RelativeLayout topItem, TextView authorTitle, TextView excerpt, SwitchCompat thumbnail, View divider, TextView title) {
        this.root = root;
        this.authorName = authorName;
        this.topItem = topItem;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.thumbnail = thumbnail;
        this.divider = divider;
        this.title = title;
    }

    /**
     * Binds the top-story block layout. The required views are checked in this order:
     * bt_block_title, divider, ly_top_item, rv_article_list, rv_readers_stories_carousel. The
     * found views go to the ConstraintLayout-first constructor with the two RecyclerViews last.
     * topItem gets bt_block_title, and authorName and authorTitle get the left and right buttons,
     * which may be null. excerpt gets the divider, title gets ly_top_item, thumbnail gets the
     * article list and divider gets the carousel.
     */
    public static StoryItemBinding bindTopStory(View rootView) {
        int id;
// Breaking out of this labelled block skips the return and falls through to the exception below,
// with id still naming the view that was missing; id is assigned before each lookup for that
// reason.
missingId: {
            id = R.id.bt_block_title;
            ConstraintLayout btBlockTitle = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bt_block_title);
            if (btBlockTitle == null) {
              break missingId;
            }

            // Optional views; they are not checked for null.
            MaterialButton btSubmitYourStory = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bt_submit_your_story);
            ImageView btnLeft = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btn_left);
            ImageView btnRight = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btn_right);

            id = R.id.divider;
            EETDivider divider = (EETDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) {
              break missingId;
            }

            EETDivider dividerSectionLand = (EETDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.divider_section_land);

            id = R.id.ly_top_item;
            ConstraintLayout lyTopItem = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ly_top_item);
            if (lyTopItem == null) {
              break missingId;
            }

            id = R.id.rv_article_list;
            RecyclerView rvArticleList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.rv_article_list);
            if (rvArticleList == null) {
              break missingId;
            }

            id = R.id.rv_readers_stories_carousel;
            RecyclerView rvReadersStoriesCarousel = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.rv_readers_stories_carousel);
            if (rvReadersStoriesCarousel == null) {
              break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, and this
            // is reached only after every required view was found.
            return new StoryItemBinding((ConstraintLayout) rootView, btBlockTitle, btnLeft, btnRight, divider, lyTopItem, rvArticleList, rvReadersStoriesCarousel);
}

        // Example: if ly_top_item is absent, id is R.id.ly_top_item and the message ends with its
        // resource name, of the form package:id/ly_top_item.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Binds a story item layout. The required views are checked in this order:
     * barrier_text_bottom, btn_live_see_new_updates, divider, iv_thumbnail, tv_author_name,
     * tv_author_title, tv_excerpt, tv_label, tv_title. The first absent one is reported, and
     * tv_time is fetched without a check, so it may be null.
     */
    public static StoryItemBinding bindStory(View rootView) {
        int id;
missingId: {
            // Optional views; they are not checked for null.
            Barrier barrierStoryAuthor = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.barrier_story_author);
            Barrier barrierStoryAuthor1 = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.barrier_story_author_1);

            Barrier barrierTextBottom = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.barrier_text_bottom);
            if (barrierTextBottom == null) {
              // Unlike bindTopStory, id is set only on the failing path. Every break assigns it
              // first, which Java's definite-assignment rule needs before the throw below reads
              // it.
              id = R.id.barrier_text_bottom;
              break missingId;
            }

            TextView btnLiveSeeNewUpdates = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btn_live_see_new_updates);
            if (btnLiveSeeNewUpdates == null) {
              id = R.id.btn_live_see_new_updates;
              break missingId;
            }

            EETDivider divider = (EETDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) {
              id = R.id.divider;
              break missingId;
            }

            ImageView thumbnail = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.iv_thumbnail);
            if (thumbnail == null) {
              id = R.id.iv_thumbnail;
              break missingId;
            }

            TextView authorName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_author_name);
            if (authorName == null) {
              id = R.id.tv_author_name;
              break missingId;
            }

            TextView authorTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_author_title);
            if (authorTitle == null) {
              id = R.id.tv_author_title;
              break missingId;
            }

            TextView excerpt = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_excerpt);
            if (excerpt == null) {
              id = R.id.tv_excerpt;
              break missingId;
            }

            TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_label);
            if (label == null) {
              id = R.id.tv_label;
              break missingId;
            }

            TextView storyTime = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_story_time);
            TextView time = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_time);

            TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (title == null) {
              id = R.id.tv_title;
              break missingId;
            }

            // Resolves to the only constructor whose first parameter is a plain View, and that
            // constructor stores its arguments by position. divider gets the root view, root gets
            // the thumbnail image, title gets tv_label and topItem gets tv_time, which may be
            // null. thumbnail gets tv_title, while authorName, authorTitle and excerpt match their
            // names.
            return new StoryItemBinding(rootView, thumbnail, authorName, authorTitle, excerpt, label, time, title);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    /**
     * Same fields as the first constructor in a different order; here thumbnail and title are both
     * SwitchCompat and excerpt is an ImageView.
     */
    public StoryItemBinding(RelativeLayout root, SwitchCompat thumbnail, ImageView excerpt, SwitchCompat title, TextView authorName, View divider, TextView authorTitle, RelativeLayout topItem) {
        this.root = root;
        this.thumbnail = thumbnail;
        this.excerpt = excerpt;
        this.title = title;
        this.authorName = authorName;
        this.divider = divider;
        this.authorTitle = authorTitle;
        this.topItem = topItem;
    }

    /**
     * Lets topItem and divider take any View, and thumbnail holds an EETDivider.
     */
    public StoryItemBinding(ConstraintLayout root, View divider, View topItem, ImageView title, EETDivider thumbnail, TextView authorName, TextView authorTitle, TextView excerpt) {
        this.root = root;
        this.divider = divider;
        this.topItem = topItem;
        this.title = title;
        this.thumbnail = thumbnail;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
    }

    /**
     * All fields hold views here, with divider holding a TextView.
     */
    public StoryItemBinding(ConstraintLayout root, ImageView topItem, ImageView thumbnail, TextView authorName, TextView authorTitle, TextView excerpt, TextView title, TextView divider) {
        this.root = root;
        this.topItem = topItem;
        this.thumbnail = thumbnail;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.title = title;
        this.divider = divider;
    }

    public StoryItemBinding(ConstraintLayout root, View divider, EETDivider topItem, View thumbnail, TextView authorName, TextView authorTitle, TextView excerpt, TextView title) {
        this.root = root;
        this.divider = divider;
        this.topItem = topItem;
        this.thumbnail = thumbnail;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.title = title;
    }

    /**
     * title holds an EngagementBarBinding rather than a view, and divider holds a RecyclerView, so
     * readers of title must cast to that binding type.
     */
    public StoryItemBinding(ConstraintLayout root, ConstraintLayout topItem, EngagementBarBinding title, ImageView thumbnail, RecyclerView divider, TextView authorName, TextView authorTitle, TextView excerpt) {
        this.root = root;
        this.topItem = topItem;
        this.title = title;
        this.thumbnail = thumbnail;
        this.divider = divider;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
    }

    /**
     * authorTitle holds a BlockReadMoreBinding, nesting that block's binding inside this one.
     */
    public StoryItemBinding(ConstraintLayout root, EETDivider topItem, BlockReadMoreBinding authorTitle, ConstraintLayout excerpt, ShapeableImageView title, ImageView thumbnail, ImageView divider, TextView authorName) {
        this.root = root;
        this.topItem = topItem;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.title = title;
        this.thumbnail = thumbnail;
        this.divider = divider;
        this.authorName = authorName;
    }

    /**
     * Target of bindTopStory; the field-by-field mapping is given on that method.
     */
    public StoryItemBinding(ConstraintLayout root, ConstraintLayout topItem, ImageView authorName, ImageView authorTitle, EETDivider excerpt, ConstraintLayout title, RecyclerView thumbnail, RecyclerView divider) {
        this.root = root;
        this.topItem = topItem;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.title = title;
        this.thumbnail = thumbnail;
        this.divider = divider;
    }

    /**
     * topItem holds a VideoTimeBinding and divider a FixedHeightTextView.
     */
    public StoryItemBinding(ConstraintLayout root, VideoTimeBinding topItem, EETDivider title, ImageView thumbnail, TextView authorName, TextView authorTitle, TextView excerpt, FixedHeightTextView divider) {
        this.root = root;
        this.topItem = topItem;
        this.title = title;
        this.thumbnail = thumbnail;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.divider = divider;
    }

    /**
     * Only constructor taking a plain View first, which is why bindStory, whose root is just a
     * View, lands here. The first parameter is stored in divider and the second in root.
     */
    public StoryItemBinding(View divider, ImageView root, TextView authorName, TextView authorTitle, TextView excerpt, TextView title, TextView topItem, TextView thumbnail) {
        this.divider = divider;
        this.root = root;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
        this.excerpt = excerpt;
        this.title = title;
        this.topItem = topItem;
        this.thumbnail = thumbnail;
    }

    /**
     * Four FrameLayouts fill excerpt, title, thumbnail and divider, with a VideoTimeBinding in
     * topItem.
     */
    public StoryItemBinding(ConstraintLayout root, VideoTimeBinding topItem, FrameLayout excerpt, FrameLayout title, FrameLayout thumbnail, FrameLayout divider, TextView authorName, TextView authorTitle) {
        this.root = root;
        this.topItem = topItem;
        this.excerpt = excerpt;
        this.title = title;
        this.thumbnail = thumbnail;
        this.divider = divider;
        this.authorName = authorName;
        this.authorTitle = authorTitle;
    }
}
