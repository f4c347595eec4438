/*
 * Shows a list of apps streamed from an observable and passes taps on to the host activity. The
 * lifecycle sets things up in order: onAttach takes the host as the click listener, onCreate
 * builds the observable, onActivityCreated creates the adapter, and onStart clears the adapter and
 * subscribes, with items delivered on the main thread. onStop drops the subscription, so items
 * arrive only while the fragment is started. A failure and an empty result both show the same
 * message view, and the next item to arrive hides it again.
 */
package com.garvetor.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.account.model.MichelinMobilityApp;
import com.garvetor.account.observable.MichelinMobilityAppsObservable;
import com.garvetor.account.widget.CollectionArrayAdapter;
import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.listener.CollectionListItemClickListener;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class MichelinMobilityAppFragment extends ListFragment implements Observer<MichelinMobilityApp> {

	private Observable<MichelinMobilityApp> michelinMobilityAppObservable;
	/**
	 * Starts as an empty subscription so that onStart and onStop can unsubscribe before any real
	 * subscription exists.
	 */
	private Subscription subscription = Subscriptions.empty();
	private CollectionArrayAdapter adapter;
	private CollectionListItemClickListener itemClickListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new CollectionArrayAdapter(getActivity(), R.layout.list_item_collection);
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listfragment_collection, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		michelinMobilityAppObservable = MichelinMobilityAppsObservable.from(getActivity());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Dropping the old subscription and clearing the adapter before resubscribing keeps a
		// restart from listing each app twice.
		subscription.unsubscribe();
		if (adapter != null) {
			adapter.clear();
		}
		subscription = michelinMobilityAppObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		subscription.unsubscribe();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
	        // The host activity must implement the listener; if it doesn't, attaching fails with a
	        // ClassCastException whose message names the activity.
	        itemClickListener = (CollectionListItemClickListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement ListItemClickListener in Activity");
	    }
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MichelinMobilityApp app = adapter.getItem(position);
		// Only the tapped app's package name and store URL are handed to the host listener.
		itemClickListener.onListItemClick(app.getPackageName(), app.getStoreUrl());
	}

	@Override
	public void onCompleted() {
		// An empty adapter at completion means no app arrived, and this is shown as the same error
		// as a failure; otherwise an analytics log hit records that the list was shown.
		if (adapter.isEmpty()) {
			displayGenericError();
		} else {
			AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("show_mma_android"));
		}
	}

	@Override
	public void onError(Throwable e) {
		displayGenericError();
		e.printStackTrace();
	}

	@Override
	public void onNext(MichelinMobilityApp application) {
		hideError(); // if after a previous error, give it a second chance
		adapter.add(application);
		adapter.notifyDataSetChanged();
	}
	
	private void displayGenericError() {
		// The message view is looked up in the host activity's view hierarchy, not in the
		// fragment's own root view.
		TextView textView = (TextView) getActivity().findViewById(R.id.collection_message);
		textView.setText(R.string.error_try_later);
		textView.setVisibility(View.VISIBLE);
	}
	
	private void hideError() {
		TextView textView = (TextView) getActivity().findViewById(R.id.collection_message);
		textView.setVisibility(View.GONE);
	}

}
