/*
 * Sets up a horizontal carousel of slides inside one offer row. The slides use a SlidesAdapter
 * that shares the owning adapter's Glide RequestManager. A pager snap helper makes the list move
 * one slide at a time, and a circle page indicator tracks the current page.
 */
package app.offer;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;
import com.lorlevex.news.features.dortadex.gridpager.CirclePageIndicator;
import androidx.recyclerview.widget.PagerSnapHelper;

public final class CarouselViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept on the holder so the owning adapter can later give the carousel its slides.
     */
    public final SlidesAdapter pagerAdapter;

    public CarouselViewHolder(OfferAdapter adapter, View view) {
        super(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);
        // Turning off item animations stops rebinding slides from animating changes inside the
        // pager.
        recyclerView.setItemAnimator(null);
        SlidesAdapter slidesAdapter = new SlidesAdapter(adapter, adapter.requestManager);
        this.pagerAdapter = slidesAdapter;
        // The layout must be horizontal, not reversed, for the snap helper and indicator to page
        // left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(slidesAdapter);
        // One slide per snap, matching the indicator's page column count set below.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // The snap helper can only attach when no fling listener is set.
        recyclerView.setOnFlingListener(null);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        circlePageIndicator.setRecyclerView(recyclerView);
        circlePageIndicator.setPageColumn(1);
    }
}
