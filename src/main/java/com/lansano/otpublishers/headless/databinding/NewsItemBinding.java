/*
 * Binds the views of differently shaped item layouts to one shared set of nine generic fields, so
 * a single binding type serves them all. Six constructors each store a different mix of widget
 * types under the same field names. Which widget a field holds therefore depends on the
 * constructor that built the instance, not on the field's name. The static bind method finds the
 * required children inside an inflated root and passes them to one of those constructors. The
 * letter getters then hand the stored objects to readers, who must cast them to the type that
 * constructor used.
 */
package com.lansano.otpublishers.headless.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import app.ui.binding.VideoPlayerBinding;
import app.ui.binding.VideoTimeBinding;
import v8.a_2;
import androidx.viewbinding.ViewBindings;

public final class NewsItemBinding implements a_2 {
    @NonNull
    public final View btnLeft;
    @NonNull
    public final View btnRight;
    @NonNull
    public final View detail1;
    @NonNull
    public final View detail2;
    /**
     * Object rather than View because two constructors store a VideoTimeBinding here.
     */
    @NonNull
    public final Object detail3;
    @NonNull
    public final View recyclerView;
    @NonNull
    public final View rootView;
    @NonNull
    public final View topImage;
    @NonNull
    public final View blockTitle;

    /**
     * Here rootView gets a TextView, detail2 a SwitchCompat, detail3 a RelativeLayout and topImage
     * a SearchView. With three TextView and two ImageView parameters, swapping btnLeft with
     * btnRight, or rootView with blockTitle, still compiles but returns the wrong view later.
     */
    public NewsItemBinding(
            @NonNull ImageView btnLeft,
            @NonNull ImageView btnRight,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView rootView,
            @NonNull SwitchCompat detail2,
            @NonNull TextView blockTitle,
            @NonNull RelativeLayout detail3,
            @NonNull TextView detail1,
            @NonNull SearchView topImage
    ) {
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.detail2 = detail2;
        this.blockTitle = blockTitle;
        this.detail3 = detail3;
        this.detail1 = detail1;
        this.topImage = topImage;
    }

    /**
     * Looks up twelve children of view by ID in a fixed nested order and returns a binding only
     * when every lookup finds a view. The first missing child skips all later lookups and falls
     * through to the exception, so this method never returns null.
     */
    @NonNull
    public static NewsItemBinding bind(@NonNull View view) {
        // id is overwritten just before each lookup, so when the chain falls through it holds the
        // first ID that was not found, which the final exception reports.
        int id = R.id.bt_block_title;
        ConstraintLayout blockTitle = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.bt_block_title);
        if (blockTitle != null) {
            id = R.id.bt_read_more;
            ConstraintLayout btReadMore = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.bt_read_more);
            if (btReadMore != null) {
                id = R.id.btn_left;
                ImageView btnLeft = (ImageView) ViewBindings.findChildViewById(view, R.id.btn_left);
                if (btnLeft != null) {
                    id = R.id.btn_right;
                    ImageView btnRight = (ImageView) ViewBindings.findChildViewById(view, R.id.btn_right);
                    if (btnRight != null) {
                        id = R.id.divider_1;
                        EETDivider divider1 = (EETDivider) ViewBindings.findChildViewById(view, R.id.divider_1);
                        if (divider1 != null) {
                            id = R.id.divider_2;
                            EETDivider divider2 = (EETDivider) ViewBindings.findChildViewById(view, R.id.divider_2);
                            if (divider2 != null) {
                                id = R.id.divider_3;
                                EETDivider divider3 = (EETDivider) ViewBindings.findChildViewById(view, R.id.divider_3);
                                if (divider3 != null) {
                                    id = R.id.item_article_detail_1;
                                    ConstraintLayout itemDetail1 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.item_article_detail_1);
                                    if (itemDetail1 != null) {
                                        id = R.id.item_article_detail_2;
                                        ConstraintLayout itemDetail2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.item_article_detail_2);
                                        if (itemDetail2 != null) {
                                            id = R.id.item_article_detail_3;
                                            ConstraintLayout itemDetail3 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.item_article_detail_3);
                                            if (itemDetail3 != null) {
                                                id = R.id.iv_image_top_health_preview_ranked_most_read;
                                                ImageView ivImageTop = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_image_top_health_preview_ranked_most_read);
                                                if (ivImageTop != null) {
                                                    id = R.id.rv_article_list_items;
                                                    RecyclerView rvArticles = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_article_list_items);
                                                    if (rvArticles != null) {
                                                        // These arguments match only the constructor taking
                                                        // a ConstraintLayout root, a ConstraintLayout title,
                                                        // two ImageViews, three ConstraintLayouts, an
                                                        // ImageView and a RecyclerView. So
                                                        // item_article_detail_1 to 3 land in detail1 to
                                                        // detail3 and the root lands in rootView. The cast
                                                        // of view is unchecked and throws ClassCastException
                                                        // if the root is not a ConstraintLayout.
                                                        return new NewsItemBinding(
                                                                (ConstraintLayout) view,
                                                                blockTitle,
                                                                btnLeft,
                                                                btnRight,
                                                                itemDetail1,
                                                                itemDetail2,
                                                                itemDetail3,
                                                                ivImageTop,
                                                                rvArticles
                                                        );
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
        // Example: if bt_block_title exists but bt_read_more does not, id still holds
        // R.id.bt_read_more and the message ends with its full resource name in package:id/entry
        // form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Every field except topImage receives a Chip, and topImage receives the MaterialButton, so
     * getH here returns a Chip, which is a View.
     */
    public NewsItemBinding(
            @NonNull LinearLayoutCompat rootLayout,
            @NonNull Chip btnLeft,
            @NonNull Chip btnRight,
            @NonNull Chip recyclerView,
            @NonNull Chip rootView,
            @NonNull Chip blockTitle,
            @NonNull Chip detail1,
            @NonNull Chip detail2,
            @NonNull Chip detail3,
            @NonNull MaterialButton topImage
    ) {
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.topImage = topImage;
    }

    /**
     * The AppBarLayout goes into btnRight, the ProgressBar into detail1, the Toolbar into detail3
     * and the ViewPager2 into topImage. A reader needing the pager must cast getI's result to
     * ViewPager2.
     */
    public NewsItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppBarLayout btnRight,
            @NonNull ImageView btnLeft,
            @NonNull ConstraintLayout recyclerView,
            @NonNull ProgressBar detail1,
            @NonNull TabLayout detail2,
            @NonNull Toolbar detail3,
            @NonNull TextView rootView,
            @NonNull TextView blockTitle,
            @NonNull ViewPager2 topImage
    ) {
        this.btnRight = btnRight;
        this.btnLeft = btnLeft;
        this.recyclerView = recyclerView;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.topImage = topImage;
    }

    /**
     * This is the only constructor bind calls, and its parameter order matches bind's argument
     * order. Reordering either side still compiles for the three ConstraintLayout rows but
     * silently mixes up detail1 to detail3.
     */
    public NewsItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout blockTitle,
            @NonNull ImageView btnLeft,
            @NonNull ImageView btnRight,
            @NonNull ConstraintLayout detail1,
            @NonNull ConstraintLayout detail2,
            @NonNull ConstraintLayout detail3,
            @NonNull ImageView topImage,
            @NonNull RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.topImage = topImage;
        this.recyclerView = recyclerView;
    }

    /**
     * detail3 receives a VideoTimeBinding (the large video combo's engagement bar), so readers of
     * this binding must cast detail3 to that type.
     */
    public NewsItemBinding(
            @NonNull ConstraintLayout btnRight,
            @NonNull ConstraintLayout detail2,
            @NonNull VideoTimeBinding detail3,
            @NonNull ImageView btnLeft,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView rootView,
            @NonNull TextView blockTitle,
            @NonNull TextView detail1,
            @NonNull TextView topImage
    ) {
        // Four TextView parameters arrive in a row, so argument order alone decides which text
        // lands in rootView, blockTitle, detail1 or topImage.
        this.btnRight = btnRight;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.btnLeft = btnLeft;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.detail1 = detail1;
        this.topImage = topImage;
    }

    /**
     * Here a ConstraintLayout is stored in recyclerView and an EETDivider in detail2, so getC and
     * getG return those rather than a list or a row.
     */
    public NewsItemBinding(
            @NonNull ConstraintLayout recyclerView,
            @NonNull EETDivider detail2,
            @NonNull VideoTimeBinding detail3,
            @NonNull ImageView btnLeft,
            @NonNull ImageView btnRight,
            @NonNull TextView rootView,
            @NonNull TextView blockTitle,
            @NonNull TextView detail1,
            @NonNull TextView topImage
    ) {
        this.recyclerView = recyclerView;
        this.detail2 = detail2;
        this.detail3 = detail3;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.rootView = rootView;
        this.blockTitle = blockTitle;
        this.detail1 = detail1;
        this.topImage = topImage;
    }

    /**
     * The ranked-combo block's views (bind) by the letters RankedComboViewHolder reads them under:
     * the arrows, the list, the root, the block title, the three top rows and the top image.
     */
    public View getA() { return btnLeft; }
    public View getB() { return btnRight; }
    /**
     * The result depends on the constructor. bind yields a RecyclerView, the Chip form a Chip, and
     * two other forms a ConstraintLayout, so check the type before casting.
     */
    public View getC() { return recyclerView; }
    public View getD() { return rootView; }
    public View getE() { return blockTitle; }
    public View getF() { return detail1; }
    public View getG() { return detail2; }
    /**
     * After bind this is the item_article_detail_3 ConstraintLayout. After either VideoTimeBinding
     * constructor it is not a View at all, so check its type before casting.
     */
    public Object getH() { return detail3; }
    public View getI() { return topImage; }
}
