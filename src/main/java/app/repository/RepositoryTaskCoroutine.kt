/*
 * Runs one of three repository tasks, chosen by kind. Kind 0 starts subscription watching, kind 1
 * fetches the region-specific app menu, and any other kind loads top posts into a view model. The
 * constructor arguments change meaning with kind. For example, host is a package name for kind 0
 * and a region for kind 1, while payload is a purchase token, a repository or a view model.
 */
package app.repository

import app.home.feed.TopNewsViewModel
import util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RepositoryTaskCoroutine(
    private val kind: Int,
    private val resumeState: Int,
    private val host: Any?,
    private val owner: Any?,
    private val payload: Any?,
) {
    suspend fun run(): Any? = when (kind) {
        // resumeState is passed on as the package type.
        0 -> startWatching(owner as AccountRepository, host as String, resumeState, payload as String)
        1 -> fetchMenuList(payload as ContentRepository, host as String?)
        else -> loadTopPosts(payload as TopNewsViewModel, host as String?)
    }

    private suspend fun startWatching(autoRenewing: AccountRepository, packageName: String, packageType: Int, purchaseToken: String) {
        try {
            // execute() runs the call synchronously, and any exception is swallowed, so this task
            // ends normally even when the call fails.
            autoRenewing.subsApi.startWatching(packageName, packageType, purchaseToken).execute()
        } catch (e: Exception) {
            // failures are ignored
        }
    }

    private suspend fun fetchMenuList(repository: ContentRepository, region: String?) {
        try {
            // A null or unlisted region falls back to the default menu endpoint.
            val appMenuResponse =
                when (region) {
                    "ca.newsapp.example" -> repository.golangService.getCanadaAppMenu()
                    "au.newsapp.example" -> repository.golangService.getAUAppMenu()
                    "uk.newsapp.example" -> repository.golangService.getUKAppMenu()
                    else -> repository.golangService.getAppMenu()
                }

            // A null response or a non-success status starts StartupTask 2 on the repository
            // scope, and that task is launched without being awaited.
            if (appMenuResponse?.isSuccessful == true) {
                ContentRepository.updateMenuItems(repository, appMenuResponse.body())
            } else {
                repository.scope.launch(repository.ioDispatcher) { StartupTask(2, repository).execute() }
            }
        } catch (e: Exception) {
            Logger2.log("PostRepository", "fetchMenuList failed: ${e.message}")
            // An exception is logged and then takes the same StartupTask 2 fallback as a failed
            // response.
            repository.scope.launch(repository.ioDispatcher) { StartupTask(2, repository).execute() }
        }
    }

    private suspend fun loadTopPosts(
        topNewsViewModel: TopNewsViewModel,
        restBricks: String?
    ) {
        val resultState = topNewsViewModel.resultState
        val contentRepository = topNewsViewModel.appConfig
        // A null bricks value is sent as an empty string.
        val call = contentRepository.webService.getTopPostsListNew2(5, "android", restBricks ?: "")
        // The response is processed on the IO dispatcher, and the result is posted to resultState
        // afterwards.
        withContext(Dispatchers.IO) {
            contentRepository.processTopResponse(call)
        }.let { getTopPostsListResponse ->
            resultState.postValue(getTopPostsListResponse)
        }
    }
}
