package app.flow

import com.lorlevex.news.server.json.RawLiveCountResponse
import kotlinx.coroutines.flow.MutableStateFlow

/** The latest online count of one live stream; null until the first successful response. */
typealias LiveCountFlow = MutableStateFlow<RawLiveCountResponse.Data?>
