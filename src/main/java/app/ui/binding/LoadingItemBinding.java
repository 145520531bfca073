/*
 * Inflates the item_loading layout and wraps it; the root of that layout must be a FrameLayout, or
 * the cast throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlevex.news.R;

import v8.a_2;

public final class LoadingItemBinding implements a_2 {
    public final FrameLayout root;

    public LoadingItemBinding(FrameLayout root) {
        this.root = root;
    }

    public static LoadingItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent supplies layout params but the inflated view is not
        // added to it here.
        View view = inflater.inflate(R.layout.item_loading, parent, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            return new LoadingItemBinding((FrameLayout)view);
        }
    }
}
