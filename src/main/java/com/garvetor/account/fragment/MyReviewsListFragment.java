/*
 * Loads the user's reviews into a list from an observable and reports the outcome through the
 * list's empty view. onActivityCreated creates the backing list, the adapter and the observable
 * and logs an analytics hit. Each onStart empties the list and subscribes again, with reviews
 * delivered on the main thread, and onStop unsubscribes. A progress wheel shows while loading;
 * completion or an error hides it and may then show a no-review, no-network or generic message.
 */
package com.garvetor.account.fragment;

import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvetor.account.model.Review;
import com.garvetor.account.observable.ReviewsObservable;
import com.garvetor.account.widget.MyReviewAdapter;
import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.R;

import java.util.ArrayList;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class MyReviewsListFragment extends ListFragment implements Observer<Review> {

	MyReviewAdapter adapter;
	/**
	 * List handed to the adapter when it is created; onStart clears it before each reload.
	 */
	ArrayList<Review> reviews;

	private Observable<? extends Review> reviewObservable;

	private Subscription subscription;

	public static MyReviewsListFragment newInstance() {
		return new MyReviewsListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listfragment_myreviews, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reviews = new ArrayList<Review>();
		adapter = new MyReviewAdapter(getActivity(), 0, reviews);

		subscription = Subscriptions.empty();
		reviewObservable = ReviewsObservable.create();

		this.setListAdapter(adapter);

		AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("click_mcm_review"));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Emptying the list before resubscribing keeps a restart from adding the same reviews a
		// second time.
		reviews.clear();
		adapter.notifyDataSetChanged();
		observeReviews();
	}

	@Override
	public void onStop() {
		super.onStop();
		subscription.unsubscribe();
	}

	private void observeReviews() {
		// Any earlier subscription is dropped first, so two streams never feed the adapter at
		// once.
		subscription.unsubscribe();
		showWaitingWheel();
		subscription = reviewObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(this);
	}

	private void showWaitingWheel() {
		// getView() is null before onCreateView and after the view is destroyed, so this may only
		// run while the fragment's view exists.
		ProgressBar progress = (ProgressBar) this.getView().findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCompleted() {

		hideWaitingWheel();
		// An empty adapter once the stream completes means the user has no reviews, so the empty
		// view gets that message instead of a list.
		if (adapter.isEmpty()) {
			displayNoReviewMessage();
		}
		else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onError(Throwable e) {

		hideWaitingWheel();

		// Only a RetrofitError that reports a network failure gets the no-network message; any
		// other error gets the generic one.
		if (isNetworkError(e)) {
			displayNoNetworkMessage();
		}
		else {
			displayGenericErrorMessage();
		}
		e.printStackTrace();

	}

	@Override
	public void onNext(Review review) {
		adapter.add(review);
	}

	private boolean isNetworkError(Throwable e) {
		boolean isNetworkError = false;
		if (e instanceof RetrofitError) {
			RetrofitError retrofitError = (RetrofitError) e;
			isNetworkError = retrofitError.isNetworkError();
		}
		return isNetworkError;
	}

	private void hideWaitingWheel() {
		ProgressBar progress = (ProgressBar) this.getView().findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
	}

	private void displayGenericErrorMessage() {
		displayMessage(R.string.error_try_later);
	}

	private void displayNoReviewMessage() {
		displayMessage(R.string.my_reviews_are_empty);
	}

	public void displayNoNetworkMessage() {
		displayMessage(R.string.error_no_network_connection);
	}

	private void displayMessage(int stringID) {
		hideWaitingWheelAndDisplayMessage(getActivity().getString(stringID));
	}

	private void hideWaitingWheelAndDisplayMessage(String message) {
		hideWaitingWheel();
		setEmptyText(message);
	}

	/**
	 * The list's empty view in the layout must be a TextView; it receives the text and is made
	 * visible.
	 */
	@Override
	public void setEmptyText(CharSequence text) {
		((TextView) getListView().getEmptyView()).setText(text);
		getListView().getEmptyView().setVisibility(View.VISIBLE);
	}

}
