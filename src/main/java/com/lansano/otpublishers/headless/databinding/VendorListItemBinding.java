/*
 * Holds seven references for vendor-list and home-block layouts. bindBlock looks up views by id
 * under a root, throws a NullPointerException naming the first missing required view, and hands
 * the results to the first constructor. The other constructors fill the same seven fields from
 * other layouts, each in its own parameter order. showMore, switchButton and poweredByLogo are
 * typed Object so they can carry nested bindings such as MainArticleBinding or
 * EngagementBarBinding. The letter getters at the end expose the fields in the first constructor's
 * order.
 */
package com.lansano.otpublishers.headless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import engagement.EngagementBarBinding;

import app.ui.binding.MainArticleBinding;

public final class VendorListItemBinding implements v8.a_2 {

    public final ViewGroup root;
    public final View vlItems;
    public final Object showMore;
    public final Object switchButton;
    public final View vendorName;
    public final Object poweredByLogo;
    public final View divider;

    /**
     * Target of bindBlock; here root, vlItems and divider must be ViewGroups.
     */
    public VendorListItemBinding(ViewGroup root, ViewGroup vlItems, View showMore, Object switchButton, View vendorName, Object poweredByLogo, ViewGroup divider) {
        this.root = root;
        this.vlItems = vlItems;
        this.showMore = showMore;
        this.switchButton = switchButton;
        this.vendorName = vendorName;
        this.poweredByLogo = poweredByLogo;
        this.divider = divider;
    }

    /**
     * The required views are checked in this order: bt_block_title, combo_divider, ly_top_story,
     * rv_article_list_items. The fields get these values: vlItems is bt_block_title, and showMore
     * and switchButton are btn_left and btn_right, either of which may be null. vendorName is
     * combo_divider, poweredByLogo is the nested MainArticleBinding and divider is the article
     * RecyclerView.
     */
    public static VendorListItemBinding bindBlock(View rootView) {
        int id;
// A break leaves this labelled block and skips the return; id was set just before the failed
// lookup, so the throw names that view.
missingId: {
            id = R.id.bt_block_title;
            ConstraintLayout btBlockTitle = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bt_block_title);
            if (btBlockTitle == null) {
              break missingId;
            }

            // Optional views; they are not checked for null.
            ConstraintLayout btReadMore = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bt_read_more);
            ImageView btnLeft = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btn_left);
            ImageView btnRight = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.btn_right);

            id = R.id.combo_divider;
            EETDivider comboDivider = (EETDivider) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.combo_divider);
            if (comboDivider == null) {
              break missingId;
            }

            ConstraintLayout lyLeadStory1 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ly_lead_story_1);
            ConstraintLayout lyLeadStory2 = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ly_lead_story_2);

            id = R.id.ly_top_story;
            // Kept as a plain View since it serves only as the root handed to
            // MainArticleBinding.bindMainArticle.
            View lyTopStory = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.ly_top_story);
            if (lyTopStory == null) {
              break missingId;
            }
            // Runs only once ly_top_story is known to exist; any checks inside the nested layout
            // are left to bindMainArticle.
            MainArticleBinding binding = MainArticleBinding.bindMainArticle(lyTopStory);

            id = R.id.rv_article_list_items;
            RecyclerView rvArticleListItems = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.rv_article_list_items);
            if (rvArticleListItems == null) {
              break missingId;
            }

            TextView tvReadMore = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tv_read_more);

            // The inner cast throws ClassCastException unless the root is a ConstraintLayout. The
            // outer widening to ViewGroup rules out the ConstraintLayout-first constructor, which
            // would otherwise also fit these arguments and make the call ambiguous.
            return new VendorListItemBinding((ViewGroup) (ConstraintLayout) rootView, btBlockTitle, btnLeft, btnRight, comboDivider, binding, rvArticleListItems);
}

        // Example: with rv_article_list_items absent, the message ends with its resource name, of
        // the form package:id/rv_article_list_items.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Differs from the first constructor in order: switchButton comes before showMore, and
     * showMore must be an ImageView.
     */
    public VendorListItemBinding(ConstraintLayout root, View vlItems, Object switchButton, ImageView showMore, View vendorName, Object poweredByLogo, View divider) {
        this.root = root;
        this.vlItems = vlItems;
        this.switchButton = switchButton;
        this.showMore = showMore;
        this.vendorName = vendorName;
        this.poweredByLogo = poweredByLogo;
        this.divider = divider;
    }

    /**
     * RelativeLayout row where switchButton is a SwitchCompat and vendorName and poweredByLogo are
     * TextViews.
     */
    public VendorListItemBinding(RelativeLayout root, ImageView showMore, SwitchCompat switchButton, TextView vendorName, View divider, TextView poweredByLogo, RelativeLayout vlItems) {
        this.root = root;
        this.showMore = showMore;
        this.switchButton = switchButton;
        this.vendorName = vendorName;
        this.divider = divider;
        this.poweredByLogo = poweredByLogo;
        this.vlItems = vlItems;
    }

    public VendorListItemBinding(ConstraintLayout root, TextView vendorName, TextView poweredByLogo, ImageView showMore, LinearLayout vlItems, View divider, TextView switchButton) {
        this.root = root;
        this.vendorName = vendorName;
        this.poweredByLogo = poweredByLogo;
        this.showMore = showMore;
        this.vlItems = vlItems;
        this.divider = divider;
        this.switchButton = switchButton;
    }

    /**
     * vendorName holds a ProgressBar here, so it is not always a text view.
     */
    public VendorListItemBinding(LinearLayout root, ConstraintLayout vlItems, ConstraintLayout showMore, FrameLayout switchButton, View divider, ProgressBar vendorName, LinearLayout poweredByLogo) {
        this.root = root;
        this.vlItems = vlItems;
        this.showMore = showMore;
        this.switchButton = switchButton;
        this.divider = divider;
        this.vendorName = vendorName;
        this.poweredByLogo = poweredByLogo;
    }

    public VendorListItemBinding(ConstraintLayout root, ImageView showMore, TextView vendorName, ImageView vlItems, LinearProgressIndicator switchButton, ImageView divider, TextView poweredByLogo) {
        this.root = root;
        this.showMore = showMore;
        this.vendorName = vendorName;
        this.vlItems = vlItems;
        this.switchButton = switchButton;
        this.divider = divider;
        this.poweredByLogo = poweredByLogo;
    }

    /**
     * showMore holds an EngagementBarBinding rather than a view.
     */
    public VendorListItemBinding(ConstraintLayout root, EETDivider vlItems, EngagementBarBinding showMore, TextView vendorName, TextView poweredByLogo, TextView switchButton, TextView divider) {
        this.root = root;
        this.vlItems = vlItems;
        this.showMore = showMore;
        this.vendorName = vendorName;
        this.poweredByLogo = poweredByLogo;
        this.switchButton = switchButton;
        this.divider = divider;
    }

    /**
     * switchButton holds a MaterialButton and vlItems an ImageButton.
     */
    public VendorListItemBinding(FrameLayout root, ImageButton vlItems, MaterialButton switchButton, ImageView showMore, FrameLayout poweredByLogo, TextView vendorName, ConstraintLayout divider) {
        this.root = root;
        this.vlItems = vlItems;
        this.switchButton = switchButton;
        this.showMore = showMore;
        this.poweredByLogo = poweredByLogo;
        this.vendorName = vendorName;
        this.divider = divider;
    }


    /**
     * The views by the letters the home block holders (SectionHolder, WebViewHolder's kind) read
     * them under, in the order of the first constructor: root, vlItems, showMore, switchButton,
     * vendorName, poweredByLogo, divider.
     */
    public ViewGroup getA() { return root; }
    public View getB() { return vlItems; }
    /**
     * Returns Object because showMore holds an ImageView, ConstraintLayout, EngagementBarBinding
     * or other view depending on the constructor, so callers cast to what the producing path
     * stored.
     */
    public Object getC() { return showMore; }
    public Object getD() { return switchButton; }
    public View getE() { return vendorName; }
    public Object getF() { return poweredByLogo; }
    public View getG() { return divider; }
}
