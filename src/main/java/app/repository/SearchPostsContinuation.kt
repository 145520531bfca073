package app.repository

// Resumes NewsRepository.fetchPagedPosts from its suspended state
private suspend fun NewsRepository.SearchPostsContinuation(): Any? = fetchPagedPosts(idCursor = null, page = 0, pageSize = 0, args = null)
