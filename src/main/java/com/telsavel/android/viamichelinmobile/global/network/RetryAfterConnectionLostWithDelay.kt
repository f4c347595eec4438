/*
 * Handles retries for an Rx stream's errors: each error raises a counter kept across calls, and a
 * connect, unknown-host or timeout error within maxRetries is answered by the device's
 * network-state stream filtered to connected events, so the retry waits for connectivity; any
 * other error is re-emitted and ends the stream.
 */
package com.telsavel.android.viamichelinmobile.global.network

import android.content.Context

import com.laimiux.rxnetwork.RxNetwork

import hu.akarnokd.rxjava3.interop.RxJavaInterop

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

open class RetryAfterConnectionLostWithDelay(
    private val maxRetries: Int,
    val ctx: Context) : Function<Observable<out Throwable>, Observable<*>> {
    /**
     * Never reset, so with maxRetries 2 the third failure is passed on as an error.
     */
    private var retryCount: Int = 0

    private fun isExceptionRetryable(exception: Throwable): Boolean {
        return (exception is ConnectException
            || exception is UnknownHostException
            || exception is SocketTimeoutException)
    }

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts.flatMap { exception ->
            // Incrementing the number of retries
            this.retryCount++
            if (this.retryCount <= maxRetries && this.isExceptionRetryable(exception)) {
                // When this Observable calls onNext, the original Observable will be retried
                RxJavaInterop.toV3Observable(RxNetwork.stream(ctx).filter { it == true })
            } else { Observable.error(exception) }
        }
    }
}
