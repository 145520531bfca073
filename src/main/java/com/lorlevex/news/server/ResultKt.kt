/*
 * Wraps each flow value in Success and emits Loading before collection starts. Any upstream
 * exception is logged and emitted as an Error, which ends the flow.
 */
@file:JvmName("ResultKt")

package com.lorlevex.news.server

import hi.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.asResult(): Flow<Result<T>> {
    return this
        .map<T, Result<T>> {
            Result.Success(it)
        }
        .onStart { emit(Result.Loading) }
        .catch { throwable ->
            Logger.log("Exception", "Flow asResult() exception: ${throwable.message}")
            emit(Result.Error(throwable))
        }
}
