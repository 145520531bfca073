/*
 * Adds no behaviour of its own: both constructors pass straight to SwipeRefreshLayout, so the feed
 * screens get its standard pull-to-refresh gesture and spinner.
 */
package com.lorlevex.news.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The pull-to-refresh container of the feed screens. */
public class TapFriendlySwipeRefreshLayout extends SwipeRefreshLayout {
    public TapFriendlySwipeRefreshLayout(Context context) {
        super(context);
    }

    public TapFriendlySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
