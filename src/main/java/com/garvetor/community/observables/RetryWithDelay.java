/*
 * Supplies the retryWhen handler for the request observables. Each upstream error is answered with
 * a timer, and when the timer emits, the source is subscribed again; once the retry budget is
 * spent, the error is passed on.
 */
package com.garvetor.community.observables;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private int maxRetries = 3;
    private int retryDelayMillis = 150;
    /**
     * Counts retries over every error this instance sees and is never reset, so one instance gives
     * a single budget.
     */
    private int retryCount;

    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        retryCount = 0;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {

        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable error) {
                Observable<Long> observable;
                // The post-increment compares the old count: with the defaults, errors one to
                // three retry and the fourth is emitted.
                if (retryCount++ < maxRetries) {
                    // When this Observable calls onNext, the original
                    // Observable will be retried (i.e. re-subscribed).
                    int delay = retryDelayMillis * retryCount * retryCount;
                    // The delay grows with the square of the attempt; with a 150 ms base it is
                    // 150, 600 and then 1350 ms.
                    observable = Observable.timer(delay, TimeUnit.MILLISECONDS);
                } else {
                    observable = Observable.error(error);
                }
                return observable;
            }
        });
    }
}
