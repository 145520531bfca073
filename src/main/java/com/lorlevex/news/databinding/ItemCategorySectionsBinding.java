/*
 * Builds or wraps a category row of the sections list. inflate creates the view and hands it to
 * bind, which finds the name text, the chevron and the subcategory list by id, and throws if any
 * of them is absent.
 */
package com.lorlevex.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlevex.news.R;

/** A category row of the sections list (item_category_sections): its name, chevron and subcategory list. */
public final class ItemCategorySectionsBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView tvCategoryName;
    public final ImageView ivCategoryChevron;
    public final RecyclerView rvSubcategoryList;

    private ItemCategorySectionsBinding(ConstraintLayout rootView, TextView tvCategoryName,
                                        ImageView ivCategoryChevron, RecyclerView rvSubcategoryList) {
        this.rootView = rootView;
        this.tvCategoryName = tvCategoryName;
        this.ivCategoryChevron = ivCategoryChevron;
        this.rvSubcategoryList = rvSubcategoryList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemCategorySectionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated with attach set to false, so bind always gets the row itself and not
        // parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_category_sections, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws naming the first required view that the layout lacks. */
    public static ItemCategorySectionsBinding bind(View rootView) {
        // id follows each lookup, so the thrown message names the view that failed. For example,
        // it names R.id.iv_category_chevron when only the name text was found.
        int id = R.id.tv_category_name;
        TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
        if (tvCategoryName != null) {
            id = R.id.iv_category_chevron;
            ImageView ivCategoryChevron = ViewBindings.findChildViewById(rootView, id);
            if (ivCategoryChevron != null) {
                id = R.id.rv_subcategory_list;
                RecyclerView rvSubcategoryList = ViewBindings.findChildViewById(rootView, id);
                if (rvSubcategoryList != null) {
                    // The root must be a ConstraintLayout. Any other root passes all three lookups
                    // and then fails here with a ClassCastException.
                    return new ItemCategorySectionsBinding((ConstraintLayout) rootView, tvCategoryName, ivCategoryChevron, rvSubcategoryList);
                }
            }
        }
        // getResourceName returns the full name, in the form package:id/entry.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
