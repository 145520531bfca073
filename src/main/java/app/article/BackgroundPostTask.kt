package app.article

import app.repository.NewsRepository
import app.repository.PostReadActivityTask

class BackgroundPostTask(
    private val viewModel: ArticlePresenter,
    private val key: String,
    private val lastUpdated: Long,
    private val interval: Long,
    private val scale: Float,
    private val position: Int
) {
    fun run() {
        // Throws ClassCastException unless the presenter's repository is a NewsRepository.
        val repository = viewModel.repository as NewsRepository
        // Returns at once, and the task runs on that executor.
        repository.executor.execute(
            PostReadActivityTask(repository, key, lastUpdated, interval, scale, position)
        )
    }
}
