/*
 * Pairs an optional raw live info value with an optional chat URL.
 */
package app.article

import com.lorlevex.news.server.json.RawLiveInfo

data class LiveInfoData(val liveInfo: RawLiveInfo?, val liveChatUrl: String?)
