/*
 * Relays transition progress to one of three targets selected by kind. The controller resets when
 * progress falls to 0 while leaving. The list holder hides its RecyclerView while fully open. The
 * pager holder hides its ViewPager when fully closed while leaving.
 */
package transition.hero;

import android.view.View;

import gallery.AutoMigrationStep;
import gallery.EvaluatedUser;

import gestures.ArticleListAdapter;
import gestures.PositionAnimator;

public final class TransitionCallback implements ArticleListAdapter {
    // 0: target is a TransitionController, 1: an EvaluatedUser, otherwise an AutoMigrationStep
    public final int kind;
    public final Object target;

    public TransitionCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onProgress(float progress, boolean leaving) {
        switch (this.kind) {
            case 0:
                if (progress == 0.0f && leaving) {
                    ((TransitionController) this.target).reset();
                    return;
                }
                return;
            case 1:
                EvaluatedUser evaluatedUser = (EvaluatedUser) this.target;
                // The list is hidden only when fully open and not
                // leaving.
                evaluatedUser.recyclerView.setVisibility(progress != 1.0f || leaving ? View.VISIBLE : View.INVISIBLE);
                // Any progress short of 1.0, such as 0.99, clears opened.
                evaluatedUser.opened = (progress == 1.0f ? 1 : 0) != 0;
                return;
            default:
                AutoMigrationStep autoMigrationStep = (AutoMigrationStep) this.target;
                if (progress == 1.0f && leaving) {
                    TransitionController transitionController = (TransitionController) autoMigrationStep.controller;
                    if (transitionController.pendingIndex != null) {
                        // The target animator is nudged to 1.0 only when the pager was open, a
                        // target holder exists, and the animator is initialized and already at
                        // 1.0.
                        if (autoMigrationStep.opened && transitionController.targetHolder != null) {
                            PositionAnimator positionAnimator = transitionController.targetHolder.getPositionAnimator();
                            if (positionAnimator.initialized && positionAnimator.progress == 1.0f) {
                                positionAnimator.animateTo(1.0f, false, false);
                            }
                        }
                        // Runs whenever an index is pending, even without a target holder.
                        autoMigrationStep.onPositionReached();
                    }
                }
                // Hidden only at 0 while leaving; 0 while entering stays visible.
                autoMigrationStep.viewPager.setVisibility(progress != 0.0f || !leaving ? View.VISIBLE : View.INVISIBLE);
                return;
        }
    }
}
