/*
 * Click listener that passes a click to onThrottledClick only when more than 1000 ms of
 * SystemClock.elapsedRealtime have passed since the last accepted click.
 */
package app.feed;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    public abstract void onThrottledClick(View view);

    public long lastClickTime = 0;

    @Override public final void onClick(View v) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if ((elapsedRealtime - lastClickTime) > 1000) {
            onThrottledClick(v);
            // Updated only for accepted clicks, so dropped clicks do not extend the window:
            // accepted at 5000, dropped at 5800, accepted at 6001.
            lastClickTime = elapsedRealtime;
        }
    }

}
