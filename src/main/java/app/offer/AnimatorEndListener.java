/*
 * Runs a stored action once an animation ends and ignores start, repeat and cancel events. The
 * action passed in must really be a RowCallback, because both branches cast to it before running
 * it.
 */
package app.offer;

import android.animation.Animator;

import callbacks.RowCallback;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    // Selects the variant; every variant runs the end action.
    public final int type;
    public final Runnable endAction;

    public AnimatorEndListener(int type, Runnable runnable) {
        this.type = type;
        this.endAction = runnable;
    }

    /**
     * Left empty because Android calls onAnimationEnd after a cancel as well, so the action still
     * runs there.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Both branches run the same action, so `type` has no effect on behaviour.
        switch (this.type) {
            case 0:
                ((RowCallback) this.endAction).run();
                return;
            default:
                ((RowCallback) this.endAction).run();
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
