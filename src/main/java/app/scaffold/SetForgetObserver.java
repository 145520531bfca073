/*
 * Forwards onForgotten to each collected record's wrapped handle, removing that handle from the
 * shared set just before notifying it. Abandon and remember events are ignored.
 */
package app.scaffold;

import java.util.Set;

import app.collection.ArticleStateCollector;
import app.compose.ObserverHandle;
import app.compose.ObserverRecord;

public final class SetForgetObserver implements ObserverHandle {
    public final Set observers;
    public final ArticleStateCollector pending;

    public SetForgetObserver(Set set) {
        this.observers = set;
        // The collector starts with room for 16 records and is read only up to its size.
        this.pending = new ArticleStateCollector(new ObserverRecord[16]);
    }

    @Override
    public final void onForgotten() {
        ArticleStateCollector articleStateCollector = this.pending;
        Object[] records = articleStateCollector.content;
        int count = articleStateCollector.size;
        // Only the first size entries are visited. Each handle leaves the set before its
        // onForgotten runs.
        for (int index = 0; index < count; index++) {
            ObserverHandle observerHandle = ((ObserverRecord) records[index]).wrapped;
            this.observers.remove(observerHandle);
            observerHandle.onForgotten();
        }
    }

    @Override
    public final void onAbandoned() {
    }

    @Override
    public final void onRemembered() {
    }
}
