package app.tasks3

import android.content.Context
import com.lorlevex.news.server.AiTestWebService
import com.lorlevex.news.server.CommentAPI
import com.lorlevex.news.server.EETWebService
import com.lorlevex.news.server.EpochBaseTrackApi
import com.lorlevex.news.server.GolangService
import com.lorlevex.news.server.LiveVideoApi
import com.lorlevex.news.server.SearchApi
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.ExecutorService

/**
 * The web services that NewsRepository's search, like, author and comment-count calls go through
 * (its remoteDataSource), with the dispatcher those loads run on. [service] is the social service
 * that likes and unlikes go to.
 */
class LocalDataSource(
    val context: Context,
    val service: AiTestWebService,
    val eetWebService: EETWebService,
    val commentApi: CommentAPI,
    val dispatcher: CoroutineDispatcher,
    val epochBaseTrackApi: EpochBaseTrackApi,
    val searchApi: SearchApi,
    val liveVideoApi: LiveVideoApi,
    val executor: ExecutorService,
    val golangService: GolangService,
)
