/*
 * A LinearLayoutManager whose m1 returns extraLayoutSpace when it is positive, and 600 otherwise.
 */
package com.lorlevex.news.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {
    public int extraLayoutSpace;

    public PreCachingLayoutManager(int i) {
        super(i);
    }

    @Override
    public final int m1(RecyclerView.State state) {
        // A value of 0, which is also the unset default, or a negative value such as -5, falls
        // back to 600.
        return this.extraLayoutSpace > 0 ? this.extraLayoutSpace : 600;
    }
}
