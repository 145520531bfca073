/*
 * Pairs page-tracking attributes with a runnable, both fixed at construction.
 */
package app.billing;

import app.analytics.PageTrackingAttributes;

public final class ActionPair {

    public final PageTrackingAttributes host;

    public final Runnable action;

    public ActionPair(PageTrackingAttributes host, Runnable action) {
        this.host = host;
        this.action = action;
    }

}
