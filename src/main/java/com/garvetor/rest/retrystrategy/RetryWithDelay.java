/*
 * Retry handler in the shape RxJava's retryWhen expects: each error from the source delays a
 * resubscription, and the delay grows with the square of the attempt number. Once maxRetries
 * errors have been retried, the next error is passed on.
 */
package com.garvetor.rest.retrystrategy;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

@Deprecated
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    public static final int MAX_RETRIES = 3;
    public static final int RETRY_DELAY_MS = 150;
    private int maxRetries;
    private int retryDelayMillis;
    private int retryCount;

    public RetryWithDelay() {
        this(MAX_RETRIES, RETRY_DELAY_MS);
    }

    public RetryWithDelay(final int pMaxRetries, final int pRetryDelayMillis) {
        maxRetries = pMaxRetries;
        retryDelayMillis = pRetryDelayMillis;
        retryCount = 0;
    }

    @Override
    public Observable<?> call(final Observable<? extends Throwable> pAttempts) {
        return pAttempts
                .flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(final Throwable pError) {
                        Observable<Long> lCorrespondingObs;
                        // retryCount lives on the instance and is not reset, so one instance
                        // counts errors across all its uses. With the defaults the delays are 150,
                        // 600 and 1350 ms, and the fourth error ends the retries.
                        if (retryCount++ < maxRetries) {
                            int lCoeff = retryDelayMillis * retryCount * retryCount;
                            lCorrespondingObs = Observable.timer(lCoeff, TimeUnit.MILLISECONDS);
                        } else {
                            lCorrespondingObs = Observable.error(pError);
                        }
                        return lCorrespondingObs;
                    }
                });
    }
}
