/*
 * Follows the open and close animation of a gesture image view, where position runs from 0 when
 * closed to 1 when fully open. Mode 0 drives a page holder's spinner. Any other mode fades the
 * viewer's background and toolbar with the position, and once the viewer has fully closed it tears
 * down the viewer state.
 */
package app.article;

import app.ui.BackPressedHandler;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;

import android.app.Activity;
import android.view.View;

public final class TransitionProgressListener implements ViewPositionAnimator.PositionUpdateListener {
    public final int mode;
    public final Object target;

    public TransitionProgressListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onPositionUpdate(float position, boolean isLeaving) {
        switch (mode) {
            // The spinner shows only at exactly 1.0.
            case 0:
                ((PhotoFullViewHolder) this.target).progress.setVisibility(position == 1.0f ? View.VISIBLE : View.INVISIBLE);
                return;
            default:
                // Modes other than 0 need an ImageViewerHolder as target.
                ImageViewerHolder imageViewerHolder = (ImageViewerHolder) this.target;
                View titleView = imageViewerHolder.title;
                View toolbarView = imageViewerHolder.toolbar;
                View backgroundView = imageViewerHolder.fullBackground;
                // Background and toolbar stay visible for any position above 0 and the
                // background's alpha tracks it. At 0.5 the background is half transparent.
                backgroundView.setVisibility(position == 0.0f ? View.INVISIBLE : View.VISIBLE);
                backgroundView.setAlpha(position);
                toolbarView.setVisibility(position != 0.0f ? View.VISIBLE : View.INVISIBLE);
                // The toolbar follows the position only while showTitle is true; otherwise it
                // stays at alpha 0.
                toolbarView.setAlpha(imageViewerHolder.showTitle ? position : 0.0f);
                // The title shows only at exactly 1.0, and only while showToolbar is true.
                titleView.setVisibility(position == 1.0f ? View.VISIBLE : View.INVISIBLE);
                if (!imageViewerHolder.showToolbar) {
                    titleView.setVisibility(View.INVISIBLE);
                }
                // Cleanup runs only while leaving, once the position has reached 0; every other
                // update stops here.
                if (!isLeaving || position != 0.0f) {
                    return;
                }
                ImagePagerAdapter pagerAdapter = imageViewerHolder.controller;
                // Clearing ready makes getCount return 0 for the refresh that follows.
                if (pagerAdapter.ready) {
                    pagerAdapter.ready = false;
                    pagerAdapter.notifyDataSetChanged();
                }
                // The back press handler is removed and the field cleared, so a later close finds
                // it null and skips this step.
                BackPressedHandler pageListener = imageViewerHolder.pageListener;
                if (pageListener != null) {
                    pageListener.remove();
                    imageViewerHolder.pageListener = null;
                }
                // When isLoading is set, selectedPosition is passed to setRequestedOrientation if
                // an activity is available. It is then reset to -1 and isLoading cleared, so this
                // happens once per close.
                if (imageViewerHolder.isLoading) {
                    Activity safeActivity = imageViewerHolder.imageTracker.getSafeActivity();
                    if (safeActivity != null) {
                        safeActivity.setRequestedOrientation(imageViewerHolder.selectedPosition);
                    }
                    imageViewerHolder.selectedPosition = -1;
                    imageViewerHolder.isLoading = false;
                }
                // Immersive mode is turned off as the last cleanup step.
                d4.SystemUi.setImmersive(imageViewerHolder.imageTracker.requireActivity(), false);
                return;
        }
    }
}
