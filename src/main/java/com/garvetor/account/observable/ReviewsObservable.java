/*
 * Produces the current account's reviews as a stream of single Review values. create builds the
 * REST service and passes AccountObservable.create into observe. observe asks the service for the
 * account's reviews by its signature, flattens each returned Holder into its reviews, and keeps
 * only those with a poi. A null account Observable or a setup failure comes back as an error
 * Observable.
 */
package com.garvetor.account.observable;

import com.garvetor.account.model.Review;
import com.garvetor.account.service.MyReviewService;
import com.garvetor.rest.factory.APIRAdapterFactory;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import rx.Observable;
import rx.functions.Func1;

public class ReviewsObservable {

    private final MyReviewService service;

    public ReviewsObservable(MyReviewService service) {
        this.service = service;
    }

    public static final Observable<? extends Review> create() {
        Observable<? extends Review> reviewObservable;
        try {
            // the REST server of the account's other requests: its host and key settings
            MyReviewService service = APIRAdapterFactory.from("https://" + APIRestRequest.defaultUrlBase,
                    APIRestRequest.defaultAuthKey).create(MyReviewService.class);
            // AccountObservable.create returns null when no account can be read, and observe maps
            // that null to an IllegalArgumentException error.
            reviewObservable = new ReviewsObservable(service).observe(AccountObservable.create());
        } catch (Throwable t) {
            reviewObservable = Observable.error(t);
        }
        return reviewObservable;
    }

    public Observable<? extends Review> observe(final Observable<MMAAccount> accountObservable) {

        Observable<? extends Review> reviewObservable;

        if (accountObservable != null) {
            reviewObservable = accountObservable
                    .flatMap(new Func1<MMAAccount, Observable<Review.Holder>>() {
                        @Override
                        public Observable<Review.Holder> call(MMAAccount mmaAccount) {

                            // One request is made per emitted account, keyed by its signature.
                            Observable<Review.Holder> reviewHolderObservable = service.get(mmaAccount.getSignature());

                            // A null service result is thrown inside the operator, so subscribers
                            // receive it as an error and the stream ends.
                            if (reviewHolderObservable == null) {
                                throw new NullPointerException("Service result may not be null.");
                            }

                            return reviewHolderObservable;
                        }
                    })
                    .flatMap(new Func1<Review.Holder, Observable<? extends Review>>() {
                        @Override
                        public Observable<? extends Review> call(Review.Holder holder) {
                            // Each review in the holder's list is emitted separately, in list
                            // order.
                            return Observable.from(holder.getReviewList());
                        }
                    })
                    .filter(new Func1<Review, Boolean>() {
                        @Override
                        public Boolean call(Review review) {
                            // Reviews without a poi are skipped
                            return review.poi != null;
                        }
                    });

        } else {
            // Returned as an error Observable rather than thrown, so callers see this case in
            // onError as well.
            reviewObservable = Observable.error(new IllegalArgumentException("Account observable may not be null."));
        }

        return reviewObservable;
    }
}
