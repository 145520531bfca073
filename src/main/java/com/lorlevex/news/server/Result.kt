/*
 * Models a request's state as loading, a failure with an optional cause, or data.
 */
package com.lorlevex.news.server

sealed interface Result<out T> {
    data object Loading : Result<Nothing>
    data class Error(val exception: Throwable? = null) : Result<Nothing>
    data class Success<T>(val data: T) : Result<T>
}
