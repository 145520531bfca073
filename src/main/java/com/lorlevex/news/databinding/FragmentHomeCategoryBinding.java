/*
 * Finds the two back buttons and the category's logo image and text in an already inflated
 * category view, and holds them for the fragment that binds it. bind throws rather than return a
 * binding with a view missing.
 */
package com.lorlevex.news.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlevex.news.R;

/** The views of fragment_home_category that HomeCategoryFragment binds: its back buttons and the category's logo or name. */
public final class FragmentHomeCategoryBinding implements ViewBinding {
    private final View rootView;
    public final ImageButton btnBack;
    public final ImageButton btnBackBottom;
    public final ImageView ivCategoryLogo;
    public final TextView tvCategoryLogo;

    /**
     * The constructor is private, so bind is the only way to get an instance, and bind sets every
     * field to a view it found.
     */
    private FragmentHomeCategoryBinding(View rootView, ImageButton btnBack, ImageButton btnBackBottom,
                                        ImageView ivCategoryLogo, TextView tvCategoryLogo) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnBackBottom = btnBackBottom;
        this.ivCategoryLogo = ivCategoryLogo;
        this.tvCategoryLogo = tvCategoryLogo;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /** Throws naming the first required view that the layout lacks. */
    public static FragmentHomeCategoryBinding bind(View rootView) {
        // id is set before each lookup, so when a lookup fails it still holds that view's id for
        // the message. For example, a missing btn_back_bottom leaves id at R.id.btn_back_bottom.
        int id = R.id.btn_back;
        // ViewBindings.findChildViewById searches only the children of a ViewGroup root, so a root
        // that is not a ViewGroup fails at this first lookup.
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btn_back_bottom;
            ImageButton btnBackBottom = ViewBindings.findChildViewById(rootView, id);
            if (btnBackBottom != null) {
                id = R.id.iv_category_logo;
                ImageView ivCategoryLogo = ViewBindings.findChildViewById(rootView, id);
                if (ivCategoryLogo != null) {
                    id = R.id.tv_category_logo;
                    TextView tvCategoryLogo = ViewBindings.findChildViewById(rootView, id);
                    if (tvCategoryLogo != null) {
                        return new FragmentHomeCategoryBinding(rootView, btnBack, btnBackBottom, ivCategoryLogo, tvCategoryLogo);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
