/*
 * Wraps the current session account in an Observable. Observable.just reads the account at once,
 * when create runs, not on subscription. If that read throws IllegalStateException, the trace is
 * printed and create returns null, which ReviewsObservable.observe turns into an error.
 */
package com.garvetor.account.observable;

import androidx.annotation.Nullable;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

import rx.Observable;

public class AccountObservable {

    @Nullable
    public static final Observable<MMAAccount> create() {
        Observable<MMAAccount> mmaAccountObservable;
        try {
            mmaAccountObservable = Observable.just(SessionHelper.getInstance().getAccount());
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            mmaAccountObservable = null;
        }
        return mmaAccountObservable;
    }
}
