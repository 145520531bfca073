/*
 * Global-layout callback that asks its fragment to recompute list padding after every layout pass
 * of the observed view tree.
 */
package app.home;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VerticalVideoFragment target;

    public LayoutListener(VerticalVideoFragment verticalVideoFragment) {
        this.target = verticalVideoFragment;
    }

    @Override
    public final void onGlobalLayout() {
        VerticalVideoFragment verticalVideoFragment = this.target;
        // Runs on each global layout, so updateListPadding may be called many times and must
        // tolerate repeats.
        verticalVideoFragment.updateListPadding();
    }
}
