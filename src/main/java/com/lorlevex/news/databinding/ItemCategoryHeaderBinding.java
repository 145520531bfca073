/*
 * Inflates the header row of the sections list, which has no child views to bind, and keeps only
 * its root.
 */
package com.lorlevex.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.lorlevex.news.R;

/** The header row of the sections list (item_category_header). */
public final class ItemCategoryHeaderBinding implements ViewBinding {
    private final View rootView;

    private ItemCategoryHeaderBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemCategoryHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The row is inflated unattached, so the returned view is the row itself. It is then added
        // to parent by hand, and parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_category_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemCategoryHeaderBinding(root);
    }
}
