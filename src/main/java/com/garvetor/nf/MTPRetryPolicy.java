package com.garvetor.nf;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy of an MTPJsonRequest: initial timeout in ms, number of retries, timeout multiplier.
 */
public class MTPRetryPolicy extends DefaultRetryPolicy {

    public MTPRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
