/*
 * Forwards a click on a view to a LongValueListener together with the id fixed at construction.
 */
package app.article;

import android.view.View;

import app.feed.LongValueListener;

public final class IdClickListener implements View.OnClickListener {
    public final LongValueListener callback;
    public final long id;

    public IdClickListener(LongValueListener longValueListener, long id) {
        this.callback = longValueListener;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        // The view itself is ignored, so one instance serves only the single id it was built with.
        this.callback.onValueChanged(this.id);
    }
}
