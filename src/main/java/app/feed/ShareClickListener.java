/*
 * Click listener that shares a URL and text from a FullscreenFeedVideoFragment: it builds a plain
 * share intent through AppUtils, wraps it in a system chooser and hands the chooser to the host's
 * activityResultLauncher.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorlevex.news.R;

import app.util2.AppUtils;

public final class ShareClickListener implements View.OnClickListener {
    public final String shareText;
    public final String shareUrl;
    public final FullscreenFeedVideoFragment host;
    /**
     * Selects a switch branch in onClick; 0 takes the first case and any other value takes the
     * default case.
     */
    public final int mode;

    public ShareClickListener(FullscreenFeedVideoFragment host, String shareUrl, String shareText, int mode) {
        this.mode = mode;
        this.host = host;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                FullscreenFeedVideoFragment fullscreenFeedVideoFragment = this.host;
                Context context = fullscreenFeedVideoFragment.getContext();
                // getContext can be null when the fragment is not attached; the check covers only
                // the getString call, and the intent is built and launched either way.
                if (context != null) {
                    context.getString(R.string.download_title);
                }
                Intent intent = AppUtils.createShareIntentPlain(this.shareUrl, this.shareText);
                // A null title is passed, so no custom chooser title is set.
                Intent chooserIntent = Intent.createChooser(intent, null);
                fullscreenFeedVideoFragment.activityResultLauncher.a(chooserIntent);
                return;
            }
            default: {
                FullscreenFeedVideoFragment fullscreenFeedVideoFragment = this.host;
                Context context = fullscreenFeedVideoFragment.getContext();
                if (context != null) {
                    context.getString(R.string.download_title);
                }
                Intent intent = AppUtils.createShareIntentPlain(this.shareUrl, this.shareText);
                Intent chooserIntent = Intent.createChooser(intent, null);
                fullscreenFeedVideoFragment.activityResultLauncher.a(chooserIntent);
                return;
            }
        }
    }
}
