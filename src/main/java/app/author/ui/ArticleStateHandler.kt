/*
 * Handles three kinds of value, chosen by kind. Kind 0 stores ad targeting on the fragment, kind 1
 * shows an error message as a toast, and any other kind draws a UiState into the progress bar, the
 * refresh indicator and the list adapter. Each branch casts its argument to the type its kind
 * expects.
 */
package app.author.ui

import ads.AdCustomTargets
import android.view.View
import android.widget.Toast
import com.lorlevex.news.R
import com.lorlevex.news.server.Result

internal class ArticleStateHandler(private val kind:Int,private val fragment: AuthorFragment) : (Any?) -> Any {


    override fun invoke(p0: Any?): Any= when(kind){
        0->{
            // The nullable cast accepts null, which clears the stored targets.
            fragment.adEventSource = p0 as AdCustomTargets?
            Unit
        }
        //p0: String?
        1-> (p0 as String?).let{message ->
            if (message != null && message.length > 0) {
                // Null or empty messages show nothing. A message equal to the no-internet string
                // shows network_error, and any other shows the generic retry text.
                Toast.makeText(
                    fragment.getContext(),
                    fragment.getString(
                        if (message == fragment.getString(R.string.no_internet_error))
                            R.string.network_error else R.string.connection_error_and_try_again
                    ), Toast.LENGTH_LONG
                ).show()
            }
            Unit
        }

        //p0: UiState
        else ->
            (p0 as UiState).let{uiState->
                fragment.postList= uiState.swipeablePostIds
                when(uiState.getTermPostsListResult){
                    is Result.Loading->{
                        // The spinner appears only when there are no items and refreshLayout.c is
                        // false.
                        if(uiState.items.isEmpty() && !fragment.refreshLayout.c) fragment.progressBar.setVisibility(View.VISIBLE)
                        Unit
                    }
                    is Result.Success->{
                        // Success and Error both end loading the same way, then pass the rebuilt
                        // items to the adapter.
                        fragment.progressBar.setVisibility(View.GONE)
                        fragment.refreshLayout.setRefreshing(false)
                        fragment.getAdapter().g(fragment.buildListItems(uiState))
                    }
                    is Result.Error->{
                        fragment.progressBar.setVisibility(View.GONE)
                        fragment.refreshLayout.setRefreshing(false)
                        fragment.getAdapter().g(fragment.buildListItems(uiState))
                        // Cancelling the previous toast stops repeated errors from stacking. The
                        // new toast is kept for the next cancel.
                        if (fragment.toast != null) fragment.toast!!.cancel()
                        fragment.toast = Toast.makeText(
                            fragment.getContext(),
                            fragment.getString(
                                if ((uiState.getTermPostsListResult as Result.Error).exception?.message== fragment.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again
                            ), Toast.LENGTH_LONG
                        ).also { it?.show() }
                    }
                }
            }
    }
}
