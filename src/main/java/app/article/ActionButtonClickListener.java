/*
 * Handles a throttled tap on an action button described by a PipaActionPayload. It first records
 * the payload's event key with Clock, then branches on the action type. Type 3 shows a template
 * through ReflectionProxy. Type 4 opens the subscription prompt. Type 5 tracks a
 * "subscription_bottom_bar" event and opens the offer with the payload's parameters. Any other
 * type does nothing beyond the key recording.
 */
package app.article;

import android.text.TextUtils;
import android.view.View;

import app.dispatch2.EventTracker;
import app.eventbatch.EventBatchRepository;
import app.feed.ThrottledClickListener;
import util.Logger2;
import app.pipa.state.Clock;
import app.pipa.state.PipaActionPayload;
import app.pipa.state.StickyActionConfig;
import app.web.ReflectionProxy;

public final class ActionButtonClickListener extends ThrottledClickListener {
    public final androidx.fragment.app.FragmentActivity fragmentManager;
    public final EventBatchRepository host;
    public final PipaActionPayload pipaActionPayload;
    public final StickyActionConfig stickyActionConfig;

    public ActionButtonClickListener(EventBatchRepository eventBatchRepository, PipaActionPayload pipaActionPayload, StickyActionConfig stickyActionConfig, androidx.fragment.app.FragmentActivity fragmentManager) {
        this.host = eventBatchRepository;
        this.pipaActionPayload = pipaActionPayload;
        this.stickyActionConfig = stickyActionConfig;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onThrottledClick(View view) {
        PipaActionPayload pipaActionPayload = this.pipaActionPayload;
        // The key is recorded before the type is checked, so even unhandled action types are
        // counted; TextUtils.isEmpty treats null as empty, so a missing key is skipped.
        if (!TextUtils.isEmpty(pipaActionPayload.eventKey)) {
            Clock.record(pipaActionPayload.eventKey);
        }
        int actionType = pipaActionPayload.getActionType();
        if (actionType == 3) {
            // Any exception from showing the template is logged and swallowed, so a failed
            // template never crashes the click.
            try {
                ReflectionProxy.showTemplate(this.fragmentManager, this.stickyActionConfig, null, null, this.pipaActionPayload, null, null);
                return;
            } catch (Exception e) {
                Logger2.logError("l3", "error in PipaConst.ActionType.TYPE_SHOW_TEMPLATE");
                e.printStackTrace();
                return;
            }
        }
        if (actionType != 4) {
            if (actionType != 5) {
                return;
            }
            ((EventTracker) this.host.publisherSet).trackEvent("subscription_bottom_bar");
            this.stickyActionConfig.openOffer(pipaActionPayload.offerParameters);
            return;
        }
        this.stickyActionConfig.showSubscriptionPrompt("");
    }
}
