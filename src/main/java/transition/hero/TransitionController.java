/*
 * Coordinates a shared-element transition for one item index between a list holder and a pager
 * holder. startTransition records the pending index, reports the item's list view or scrolls the
 * list to it, and turns the ViewPager to the matching page. updateTargetImage records the source
 * view for that index. Once the pending index equals both currentKey and targetKey,
 * startAnimationIfNeeded hands the source view, or the current position, to the target holder's
 * PositionAnimator once per transition. Listeners added here are mirrored into that animator, and
 * reset clears per-transition state.
 */
package transition.hero;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.article.ImageViewerHolder;

import gallery.AutoMigrationStep;
import gallery.EvaluatedUser;

import gestures.ArticleListAdapter;
import gestures.PositionAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.player.ResultCallback2;

import views.PositionHolder;

public final class TransitionController {
    public EvaluatedUser viewHolder;
    public AutoMigrationStep pagerHolder;
    /**
     * Every listener added so far; attachListeners replays them onto an animator.
     */
    public final ArrayList listeners = new ArrayList();
    public PositionHolder targetHolder;
    public View sourceView;
    /**
     * Index of the transition in progress; null means none, which makes shouldSkip true and
     * isKeyMatched false.
     */
    public Integer pendingIndex;
    /**
     * Compared with pendingIndex by isKeyMatched and cleared by reset.
     */
    public Integer targetKey;
    public Object currentKey;
    public boolean startFlag;
    /**
     * Keeps startAnimationIfNeeded from starting the animator twice in one transition.
     */
    public boolean animationStarted;
    /**
     * When set, the matched animator is started with finishFlag right after it is first set up.
     */
    public boolean pendingCancel;
    public boolean finishFlag;

    public TransitionController() {
        // The controller listens to its own progress so it resets once progress returns to 0 while
        // leaving.
        addListener(new TransitionCallback(this, 0));
    }

    public final void addListener(ArticleListAdapter listener) {
        this.listeners.add(listener);
        // When a transition is already matched, the new listener also joins the live animator's
        // active set.
        if (isKeyMatched()) {
            PositionAnimator positionAnimator = requireAnimator();
            positionAnimator.activeListeners.add(listener);
            positionAnimator.pendingListeners.remove(listener);
        }
    }

    public final void attachListeners(PositionAnimator positionAnimator) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ArticleListAdapter listener = (ArticleListAdapter) it.next();
            // An opening animator queues each listener as pending; otherwise each is removed from
            // its active set.
            if (positionAnimator.opening) {
                positionAnimator.pendingListeners.add(listener);
            } else {
                positionAnimator.activeListeners.remove(listener);
            }
        }
        // No restart when the animator is initialized and already at 0.
        if (positionAnimator.initialized && positionAnimator.progress == 0.0f) {
            return;
        }
        positionAnimator.startAnimation(false);
    }

    public final void reset() {
        PositionHolder positionHolder = this.targetHolder;
        if (positionHolder != null) {
            PositionAnimator positionAnimator = positionHolder.getPositionAnimator();
            attachListeners(positionAnimator);
        }
        this.animationStarted = false;
        this.pendingCancel = false;
        // Flags are cleared either way; keys and views only when an index was pending.
        if (this.pendingIndex == null) {
            return;
        }
        this.sourceView = null;
        this.targetHolder = null;
        this.targetKey = null;
        this.currentKey = null;
        this.pendingIndex = null;
    }

    public final void startTransition(Integer index, boolean startFlag) {
        this.startFlag = startFlag;
        if (this.viewHolder == null) {
            throw new RuntimeException("'from' listener is not set");
        }
        if (this.pagerHolder == null) {
            throw new RuntimeException("'to' listener is not set");
        }
        // Clears the previous transition before the new index is recorded.
        reset();
        this.pendingIndex = index;
        EvaluatedUser evaluatedUser = this.viewHolder;
        RecyclerView recyclerView = evaluatedUser.recyclerView;
        ResultCallback2 resultCallback = evaluatedUser.resultCallback;
        int intValue = index.intValue();
        // -1 reports no view and leaves the list alone.
        if (intValue == -1) {
            ((TransitionController) evaluatedUser.controller).updateTargetImage(index, null);
        } else if (recyclerView.L(intValue, false) != null) {
            View viewAt = resultCallback.getViewAt(index);
            if (viewAt == null) {
                ((TransitionController) evaluatedUser.controller).updateTargetImage(index, null);
            } else {
                ((TransitionController) evaluatedUser.controller).updateTargetImage(index, (ImageView) viewAt);
                if (evaluatedUser.opened) {
                    // scroll when the item is not fully visible inside the list's padded area
                    Rect visibleRect = EvaluatedUser.rectA;
                    recyclerView.getGlobalVisibleRect(visibleRect);
                    visibleRect.left = recyclerView.getPaddingLeft() + visibleRect.left;
                    visibleRect.right -= recyclerView.getPaddingRight();
                    visibleRect.top = recyclerView.getPaddingTop() + visibleRect.top;
                    visibleRect.bottom -= recyclerView.getPaddingBottom();
                    Rect viewRect = EvaluatedUser.rectB;
                    viewAt.getGlobalVisibleRect(viewRect);
                    // Clipping also triggers a scroll: a 200-pixel-high view showing only 120
                    // pixels has a visible rect 120 high.
                    if (!visibleRect.contains(viewRect) || viewAt.getWidth() != viewRect.width() || viewAt.getHeight() != viewRect.height()) {
                        EvaluatedUser.scrollToPosition(recyclerView, intValue);
                    }
                }
            }
        } else {
            ((TransitionController) evaluatedUser.controller).updateTargetImage(index, null);
            EvaluatedUser.scrollToPosition(recyclerView, intValue);
        }
        AutoMigrationStep autoMigrationStep = this.pagerHolder;
        ViewPager viewPager = autoMigrationStep.viewPager;
        // The pager takes part in layout but stays hidden.
        if (viewPager.getVisibility() == View.GONE) {
            viewPager.setVisibility(View.INVISIBLE);
        }
        ArrayList images = ((ImageViewerHolder) autoMigrationStep.holder.pager).images;
        // The page is the index's position in the viewer's image list; an index not in that list
        // leaves the pager alone.
        int indexOf = images.indexOf(index);
        if (indexOf != -1) {
            if (viewPager.getCurrentItem() == indexOf) {
                // Already on that page, so the holder is notified directly instead of moving the
                // pager.
                autoMigrationStep.notifyPageSelected();
            } else {
                viewPager.u = false;
                viewPager.x(indexOf, 0, false, false);
            }
        }
    }

    public final PositionAnimator requireAnimator() {
        // Throws NullPointerException when no target holder is set.
        Objects.requireNonNull(this.targetHolder);
        return this.targetHolder.getPositionAnimator();
    }

    public final boolean shouldSkip() {
        return this.pendingCancel || this.pendingIndex == null || (isKeyMatched() && requireAnimator().initialized);
    }

    public final boolean isKeyMatched() {
        Integer num = this.pendingIndex;
        // All three must be equal: pending 4, current 4, target 5 is no match.
        return num != null && num.equals(this.currentKey) && this.pendingIndex.equals(this.targetKey);
    }

    public final void startAnimationIfNeeded() {
        if (isKeyMatched()) {
            if (!this.animationStarted) {
                this.animationStarted = true;
                // With a source view, the animator is prepared and bound to that view, and the
                // view is hidden.
                if (this.sourceView != null) {
                    PositionAnimator positionAnimator = requireAnimator();
                    View view = this.sourceView;
                    boolean flag = this.startFlag;
                    positionAnimator.setStartFlag(flag);
                    positionAnimator.prepare();
                    positionAnimator.sourceView = view;
                    positionAnimator.viewBinder.bind(view, positionAnimator.bindingConfig);
                    view.setVisibility(View.INVISIBLE);
                } else {
                    PositionAnimator positionAnimator = requireAnimator();
                    boolean flag = this.startFlag;
                    positionAnimator.setStartFlag(flag);
                    positionAnimator.startFromCurrent();
                }
                // A cancel recorded before the start is carried out now, provided the keys still
                // match.
                if (this.pendingCancel && isKeyMatched()) {
                    this.pendingCancel = false;
                    requireAnimator().startAnimation(this.finishFlag);
                }
            }
            View source = this.sourceView;
            // Checked on every matched call: an empty target image borrows the source drawable.
            if ((source instanceof ImageView) && (this.targetHolder instanceof ImageView)) {
                ImageView sourceImage = (ImageView) source;
                ImageView targetImage = (ImageView) this.targetHolder;
                if (targetImage.getDrawable() == null) {
                    targetImage.setImageDrawable(sourceImage.getDrawable());
                }
            }
        }
    }

    public final void updateTargetImage(Object key, ImageView imageView) {
        Integer num = this.pendingIndex;
        if (num != null && num.equals(key)) {
            // Repeating the same non-null view does nothing; a repeated null still passes.
            if (this.sourceView == imageView && imageView != null) {
                return;
            }
            // If already matched, the live animator is rebound to the new view, or starts from its
            // current position when the view is gone.
            if (isKeyMatched()) {
                if (imageView != null) {
                    PositionAnimator positionAnimator = requireAnimator();
                    positionAnimator.prepare();
                    positionAnimator.sourceView = imageView;
                    positionAnimator.viewBinder.bind(imageView, positionAnimator.bindingConfig);
                    imageView.setVisibility(View.INVISIBLE);
                } else {
                    requireAnimator().startFromCurrent();
                }
            }
            // Keys are stored before startAnimationIfNeeded so the first match can start the
            // animation.
            this.currentKey = key;
            this.sourceView = imageView;
            startAnimationIfNeeded();
        }
    }
}
