package app.repository

// Resumes NewsRepository.fetchPostCounts from its suspended state
private suspend fun NewsRepository.LoadContinuation(): Any? = fetchPostCounts(postIds = null)
