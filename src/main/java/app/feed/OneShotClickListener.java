/*
 * Click listener that forwards only the first click it receives to performClick, together with a
 * new AnalyticsDelegate built from this listener.
 */
package app.feed;

import android.view.View;

import app.core2.AnalyticsDelegate;

public abstract class OneShotClickListener implements View.OnClickListener {
    /**
     * Public and never reset in this class, so later clicks stay ignored until other code sets it
     * back to false.
     */
    public boolean clicked = false;

    public abstract void performClick(View views, AnalyticsDelegate result);

    @Override
    public final void onClick(View view) {
        if (clicked) {
            return;
        }
        // Set before performClick runs, so a click arriving while performClick is still running is
        // already ignored.
        clicked = true;
        performClick(view, new AnalyticsDelegate(this));
    }
}
