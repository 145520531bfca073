/*
 * On each back stack change, tells the fragment its video is hidden when nothing occupies
 * fragment_container_outside and the video counts as playing. In inline mode, playing means the
 * parent fragment is a VideoContainer that allows playback; otherwise it means the fragment is
 * visible.
 */
package app.home;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorlevex.news.R;

public final class HomeBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final VerticalVideoFragment fragment;
    public final boolean inlineMode;

    public HomeBackStackListener(VerticalVideoFragment fragment, boolean inlineMode) {
        this.fragment = fragment;
        this.inlineMode = inlineMode;
    }

    @Override
    public final void onBackStackChanged() {
        FragmentManager fragmentManager;
        Fragment nextFragment;
        FragmentActivity activity = this.fragment.getActivity();
        // A fragment with no activity is treated as having a clear container.
        if (activity == null || (fragmentManager = activity.getSupportFragmentManager()) == null) {
            nextFragment = null;
        } else {
            nextFragment = fragmentManager.findFragmentById(R.id.fragment_container_outside);
        }

        boolean isContainerClear = nextFragment == null;
        boolean isPlaying = false;

        if (this.inlineMode) {
            Fragment parentFragment = this.fragment.getParentFragment();
            VideoContainer videoContainer = parentFragment instanceof VideoContainer ?
                    (VideoContainer) parentFragment :
                    null;

            // A parent that is not a VideoContainer is only logged. isPlaying stays false, so
            // onVideoHidden is not called.
            if (videoContainer == null) {
                Log.w("VerticalShortVideosFragment",
                        "inlineMode=true but parentFragment does not implement VideoContainer");
            }

            if (videoContainer != null && videoContainer.isPlaybackAllowed()) {
                isPlaying = true;
            }
        } else {
            isPlaying = this.fragment.isVisible();
        }

        if (isContainerClear && isPlaying) {
            this.fragment.onVideoHidden();
        }
    }
}
