package app.article

import app.repository.NewsRepository

/**
 * The article view model's news loader over its repository (NotificationViewModel.newsLoader); this
 * app calls none of its members.
 */
class NewsLoader(val repository: NewsRepository)
