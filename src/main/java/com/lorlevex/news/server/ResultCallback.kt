/*
 * Lets callers outside coroutines receive a Result through one callback method.
 */
package com.lorlevex.news.server

interface ResultCallback<T> {
    fun onResult(result: Result<T>)
}
