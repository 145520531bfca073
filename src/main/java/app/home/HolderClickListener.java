/*
 * Click listener bound to a HomeNewsAdapter. postClickListener is read from the adapter at click
 * time, so it reaches whatever listener the adapter holds then.
 */
package app.home;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final HomeNewsAdapter holder;
    public final int mode;

    public HolderClickListener(HomeNewsAdapter holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {

        // Both modes forward the click to inviteFriends. mode does not change the behavior.
        switch(this.mode) {
            case 0:
                this.holder.postClickListener.inviteFriends();
                break;
            default:
                this.holder.postClickListener.inviteFriends();
                break;
        }

    }
}
