/*
 * Handles a server reply for a notification switch row by mode, turning the switch back when the
 * reply is an error.
 */
package app.article;

import com.lorlevex.news.server.Result;
import com.lorlevex.news.server.ResultCallback;

public final class ToggleResultListener implements ResultCallback {
    public final int mode;
    public final NotificationOptionHolder holder;

    public ToggleResultListener(NotificationOptionHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onResult(Result result) {
        NotificationOptionHolder holder = this.holder;
        switch (mode) {
            // On success, mode 0 sends a second request through the adapter's headerListener with
            // a mode 3 listener, so an error in that step still unchecks the switch.
            case 0:
                if (result instanceof Result.Error) {
                    holder.notificationSwitch.setChecked(false);
                    break;
                } else {
                    holder.adapter.headerListener.onResult(true, new ToggleResultListener(holder, 3));
                    break;
                }

            case 1:
                if (result instanceof Result.Error) {
                    holder.notificationSwitch.setChecked(false);
                }
                break;

            // Only mode 2 puts the switch back to checked on error; modes 1, 3 and any other value
            // uncheck it. A reply that is not an error leaves the switch as it is.
            case 2:
                if (result instanceof Result.Error) {
                    holder.notificationSwitch.setChecked(true);
                }
                break;

            default:
                if (result instanceof Result.Error) {
                    holder.notificationSwitch.setChecked(false);
                }
                break;
        }
    }
}
