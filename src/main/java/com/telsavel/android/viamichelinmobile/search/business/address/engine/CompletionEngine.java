/*
 * Queries the remote address completion service for the typed text and reports the suggestions as
 * a CompletionBundle. search first drops pending requests carrying TAG, so only the latest query
 * can answer. The response arrives through onSuccess, which wraps each result and forwards it to
 * the listener if it is still held.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPRequestManager;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.request.MTPFrontAddressCompletionRequestBuilder;
import com.garvetor.search.utils.RequestUtils;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CompletionAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CompletionBundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CompletionEngine implements AddressEngine, CompletionResponseListener {

	public static final String TAG = "CompletionEngine";

	private Context context;
	/**
	 * Starts empty so that a response arriving before any search reaches no one.
	 */
	private WeakReference<AddressSearchListener> weakListener = new WeakReference<>(null);

	public CompletionEngine(Context context) {
		this.context = context.getApplicationContext();
	}

	public static CompletionEngine create(Context context) {
		return new CompletionEngine(context);
	}

	@Override
	public void search(String query, WeakReference<AddressSearchListener> listener) {
		weakListener = listener;
		MTPRequestManager.getInstance().cancelRequestsByTag(context, TAG);
		String lang = RequestUtils.getServerLanguage();
		// An empty query still cancels earlier requests but sends none, so the listener is not
		// called.
		if(!TextUtils.isEmpty(query))
		{
			createCompletionRequestBuilder()
					.setAddress(query)
					.setFavCountry(lang)
					.setHighlight(true)
					.setCompletionResponseListener(this)
					.setTag(TAG)
					.buildAndExecuteWithDelay(context);
		}
	}

	@Override
	public void cancelSearch() {
		// The check covers a repeated cancel, since the first one clears context.
		if(context != null)
			MTPRequestManager.getInstance().cancelRequestsByTag(context, TAG);
		weakListener = new WeakReference<>(null);
		context = null;
	}

	/**
	 * Protected so a subclass can supply another builder.
	 */
	protected MTPFrontAddressCompletionRequestBuilder createCompletionRequestBuilder()
	{
		return new MTPFrontAddressCompletionRequestBuilder();
	}

	@Override
	public void onSuccess(List<CompletionContent> completionContentList) {
		if (weakListener.get() != null) {
			weakListener.get().onAddressFound(transformContactsToCompletionAddress(completionContentList));
		}
	}

	@Override
	public void onError(MTPBodyError errorBody) {

	}

	/**
	 * Keeps the service's order, one CompletionAddress per entry; an empty list yields an empty
	 * bundle.
	 */
	private CompletionBundle transformContactsToCompletionAddress(List<CompletionContent> completionContentList) {
		List<CompletionAddress> completionAddressList = new ArrayList<>();
		for (CompletionContent completionContent : completionContentList)
			completionAddressList.add(new CompletionAddress(completionContent));
		return new CompletionBundle(completionAddressList);
	}

}
