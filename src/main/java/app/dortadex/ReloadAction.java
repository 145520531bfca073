/*
 * A Kotlin no-argument function that asks the PostListViewModel to load posts and returns Unit.
 * All three branches are identical, so any `type` value gives the same effect.
 */
package app.dortadex;

import app.home.PostListViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReloadAction implements Function0 {
    // Selects the variant; every variant reloads the posts.
    public final int type;
    public final PostListViewModel viewModel;

    public ReloadAction(PostListViewModel postListViewModel, int type) {
        this.type = type;
        this.viewModel = postListViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Returning Unit meets the Function0 contract expected by Kotlin callers, which
                // ignore the value.
                this.viewModel.loadPosts();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.loadPosts();
                return Unit.INSTANCE;
            default:
                this.viewModel.loadPosts();
                return Unit.INSTANCE;
        }
    }
}
