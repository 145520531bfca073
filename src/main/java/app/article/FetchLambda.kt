package app.article

import app.repository.NewsRepository

import java.util.ArrayList

// mode 0 uses the primary fetch, any other mode the secondary one
class FetchLambda(private val source: RecommendedPostsSource, private val items: ArrayList<*>, private val mode: Int) {

    suspend fun invoke(): Any? {
        val repository = source.repository
        return when (mode) {
            // Throws ClassCastException if the repository is not a NewsRepository.
            0 -> (repository as NewsRepository).fetchPostsPrimary(items)
            else -> (repository as NewsRepository).fetchPostsSecondary(items)
        }
    }
}
