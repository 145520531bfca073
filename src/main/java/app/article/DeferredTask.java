package app.article;

import jm.ArticleDetailFragment;

import android.util.Log;
import android.view.View;

/**
 * Runnable chosen by mode. Each branch casts owner and target to its own types, so mode and
 * constructor must match. The library-copy modes stand in DeferredTaskLibraryCopies.java.
 */
public final class DeferredTask implements Runnable {
    public final int mode;
    public Object owner;
    public Object target;
    public long timestamp;

    public DeferredTask(Object owner, Object target, long timestamp, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.timestamp = timestamp;
    }

    /**
     * Mode 0 resumes the fragment's postponed enter transition.
     */
    public DeferredTask(View view, long startTime, ArticleDetailFragment articleDetailFragment) {
        this.mode = 0;
        this.target = view;
        this.timestamp = startTime;
        this.owner = articleDetailFragment;
    }

    @Override
    public final void run() {
        long time;
        switch (this.mode) {
            case 0:
                // Elapsed time, e.g. started at 1000 and run at 1250 logs "250 ms".
                time = System.currentTimeMillis() - this.timestamp;
                Log.d("ArticleDetailFragment", "[time] postPone: " + time + " ms");
                ((ArticleDetailFragment) this.owner).startPostponedEnterTransition();
                return;
        }
    }
}
