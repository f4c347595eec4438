package com.garvetor.android.userinfos.vehicle.data.request;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

/**
 * retryWhen handler: resubscribes after each error, up to maxRetries times, waiting delayMillis
 * (CONSTANT_DELAY) or delayMillis times the retry number (CONSTANT_DELAY_TIMES_RETRY_COUNT); the
 * error after the last retry ends the stream.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    public enum RetryDelayStrategy {
        CONSTANT_DELAY,
        CONSTANT_DELAY_TIMES_RETRY_COUNT
    }

    private final int maxRetries;
    private final long delayMillis;
    private final RetryDelayStrategy strategy;

    public RetryWithDelay(int maxRetries, long delayMillis, RetryDelayStrategy strategy) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.strategy = strategy;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        final AtomicInteger retryCount = new AtomicInteger();
        return errors.flatMap(error -> {
            int retry = retryCount.incrementAndGet();
            if (retry > maxRetries) {
                return Observable.error(error);
            }
            long delay = strategy == RetryDelayStrategy.CONSTANT_DELAY ? delayMillis : delayMillis * retry;
            return Observable.timer(delay, TimeUnit.MILLISECONDS);
        });
    }
}
