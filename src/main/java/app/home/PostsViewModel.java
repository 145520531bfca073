/*
 * ViewModel holding a post list that starts empty and a last fetch time that starts at -1.
 */
package app.home;

import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PostsViewModel extends ViewModel {

    public List items = CollectionsKt.emptyList();
    public long lastFetchTime = -1L;

}
