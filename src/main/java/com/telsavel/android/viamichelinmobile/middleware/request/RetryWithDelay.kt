package com.telsavel.android.viamichelinmobile.middleware.request

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * retryWhen handler of a Single: resubscribes after each error, up to maxRetries times, waiting
 * delayMillis (CONSTANT_DELAY) or delayMillis times the retry number
 * (CONSTANT_DELAY_TIMES_RETRY_COUNT); the error after the last retry ends the Single.
 */
class RetryWithDelay(
    private val maxRetries: Int,
    private val delayMillis: Long,
    private val strategy: RetryDelayStrategy
) : Function<Flowable<Throwable>, Publisher<*>> {

    enum class RetryDelayStrategy {
        CONSTANT_DELAY,
        CONSTANT_DELAY_TIMES_RETRY_COUNT
    }

    override fun apply(errors: Flowable<Throwable>): Publisher<*> {
        val retryCount = AtomicInteger()
        return errors.flatMap { error ->
            val retry = retryCount.incrementAndGet()
            if (retry > maxRetries) {
                Flowable.error<Long>(error)
            } else {
                val delay = if (strategy == RetryDelayStrategy.CONSTANT_DELAY) delayMillis else delayMillis * retry
                Flowable.timer(delay, TimeUnit.MILLISECONDS)
            }
        }
    }
}
