package bindings;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import v8.a_2;

/**
 * The views of a home row that is one list in a frame (item_eds_home_ticker: rv_tickers).
 */
public final class ContentItemBinding implements a_2 {
    public final FrameLayout root;
    public final RecyclerView recyclerView;

    public ContentItemBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }
}
