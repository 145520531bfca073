package pwe

import com.lorlevex.news.MainApplication
import com.lorlevex.news.server.SubsAPI
import kotlinx.coroutines.CoroutineScope

/**
 * AppContainer's pweRepository: holds the PWE and subscription services with the app scope they
 * run in. No member of it is called yet.
 */
class PweRepository(
    val application: MainApplication,
    val pweWebService: PweApi,
    val subsApi: SubsAPI,
    val scope: CoroutineScope,
)
