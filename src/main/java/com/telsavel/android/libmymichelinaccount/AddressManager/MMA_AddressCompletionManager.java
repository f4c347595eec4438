package com.telsavel.android.libmymichelinaccount.AddressManager;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.request.MTPFrontAddressCompletionRequestBuilder;

import java.util.List;

/**
 * This class is used to query address completion when user is typing address
 */
public class MMA_AddressCompletionManager implements CompletionResponseListener {
    private final static String LOG_TAG = "CompletionRepository";

    private CompletionAddressCallback delegate;
    private String searchPhrase;

    /**
     * Async method to launch address completion request
     *
     * @param context        Context
     * @param delegate       Callback used to get address completion
     * @param address        Address to search completion for
     * @param countryIsoCode Country to favour in results
     * @param identifier     String to identify request to automatically cancel or analyse response
     */
    public void getCompletionResults(Context context, final CompletionAddressCallback delegate, final String address, String countryIsoCode, final String identifier) {
        // Delegate and phrase are overwritten on each call, so with overlapping requests every
        // response is reported with the latest search phrase.
        this.delegate = delegate;
        this.searchPhrase = address;
        // Executes immediately through buildRequest, without the builder's delayed and
        // self-cancelling path; the tag identifies the request.
        new MTPFrontAddressCompletionRequestBuilder()
                .setAddress(address)
                .setFavCountry(countryIsoCode)
                .setHighlight(true)
                .setCompletionResponseListener(this)
                .setTag(identifier)
                .buildRequest().execute(context);
    }

    /**
     * Callback implemented from CompletionResponseListener to get search updates when user
     * launches a search
     *
     * @param completionContents List of contents returned from search
     */
    @Override
    public void onSuccess(List<CompletionContent> completionContents) {
        // The list is never null here because the request builder always passes a fresh list.
        if (delegate != null) {
            delegate.onRequestFinish(completionContents, searchPhrase);
        }
    }

    /**
     * Callback implemented from CompletionResponseListener to get errors
     *
     * @param mtpBodyError Errors contain in a MTPBodyError object
     */
    @Override
    public void onError(MTPBodyError mtpBodyError) {
        // The delegate is told only when body, error and message are all non-null, which keeps
        // onCompletionError's @NonNull message; other errors are dropped.
        if (mtpBodyError != null) {
            if (mtpBodyError.getError() != null) {
                if (mtpBodyError.getError().getErrorMsg() != null) {

                    Log.v(LOG_TAG, mtpBodyError.getError().getErrorMsg());
                    if (delegate != null) {
                        delegate.onCompletionError(mtpBodyError.getError().getErrorMsg());
                    }

                }
            }

        }
    }


    public interface CompletionAddressCallback {
        void onRequestFinish(@NonNull List<CompletionContent> completionContentList, String searchPhrase);

        void onCompletionError(@NonNull String message);
    }
}
