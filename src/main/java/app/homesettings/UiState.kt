/*
 * Wraps one Result of any type as the article screen's state.
 */
package app.homesettings

import com.lorlevex.news.server.Result

data class UiState(val result: Result<*>)
