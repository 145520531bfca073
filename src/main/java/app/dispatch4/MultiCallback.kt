@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch4

import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.Downloader
import app.bridge3.PostListQuery
import coroutines.CoroutineLauncher
import app.home.HomeCallback
import app.home.HomeCategoryFragment
import app.home2.LatestNewsFragment
import app.home2.PostsLoadLambda
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.gms.tasks.OnSuccessListener
import com.braze.models.cards.ICardListener
import com.braze.ui.feed.view.BaseFeedCardView
import okhttp3.Call
import okhttp3.EventListener
import androidx.lifecycle.viewModelScope

/**
 * kind selects the branch in onSuccess (execute and accept are in MultiCallbackLibraryCopies.kt). The other interface methods cast
 * target without checking kind, so each instance serves only the interface its target fits.
 */
class MultiCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : OnSuccessListener<Any>, TabLayoutMediator.TabConfigurationStrategy, Downloader.ProgressListener, EventListener.Factory, ICardListener, OnRefreshListener {
    // As a factory over one listener, every call gets that same listener.
    override fun create(call: Call): EventListener = target as EventListener

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // A null sections list gives a null title. A position past the list's end throws.
        val item = (target as HomeCategoryFragment).sections?.get(position)
        tab.text = item?.name
    }

    override fun onCardUpdate() {
        val view = target as BaseFeedCardView<*>
        view.setCardViewedIndicator(view.imageSwitcher, view.card)
    }

    override fun onProgress(requestLength: Long, bytesDownloaded: Long, percentDownloaded: Float) {
        val downloader = target as HlsDownloader
        // Stop once 4 MiB have been downloaded
        if (bytesDownloaded >= 1024 * 1024 * 4) {
            downloader.cancel()
        }
    }

    override fun onRefresh() {
        val viewModel = (target as LatestNewsFragment).viewModel
        CoroutineLauncher.launch(viewModel.viewModelScope, null, null, PostsLoadLambda(viewModel, null, 1), 3)
    }

    override fun onSuccess(value: Any) {
        when (kind) {
            4 -> {
                val callback = target as HomeCallback
                callback.invoke(value)
            }
            else -> {
                val query = target as PostListQuery
                query.invoke(value)
            }
        }
    }
}
