/*
 * Bridges a SearchView to the address search: submitted text goes to the submit listener, each
 * text change is trimmed and reported either as typing or as erased, and non-null results from the
 * search side are forwarded as suggestion updates.
 */
package com.telsavel.android.viamichelinmobile.search.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;

public class VMQueryTextListener implements SearchView.OnQueryTextListener, AddressSearchListener {

    private final OnQuerySubmitListener querySubmitListener;
    private final OnAddressSuggestionsUpdate addressSuggestionsUpdate;
    /**
     * Trimmed text from the last change; starts as the empty string.
     */
    private String queryValue;

    public VMQueryTextListener(@NonNull OnQuerySubmitListener querySubmitListener,
                               @NonNull OnAddressSuggestionsUpdate addressSuggestionsUpdate) {
        this.addressSuggestionsUpdate = addressSuggestionsUpdate;
        this.querySubmitListener = querySubmitListener;
        queryValue = "";
    }

    public interface OnQuerySubmitListener { void onQuerySubmit(String query);}

    public interface OnAddressSuggestionsUpdate {
        void onAddressSuggestionsUpdate(@NonNull AddressBundle addressSuggestions);
        void onTyping(String queryTextChange);
        void onTextErased();
    }

    // region onQueryTextListener
    @Override
    public boolean onQueryTextSubmit(String query) {
        querySubmitListener.onQuerySubmit(query);
        // Returning true marks the submit as handled, so SearchView skips its default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimming makes whitespace-only input count as erased: "  " becomes "" and triggers
        // onTextErased, while "Lyon " is sent to onTyping as "Lyon".
        queryValue = newText.trim();
        if (queryValue.length() > 0) {
            addressSuggestionsUpdate.onTyping(queryValue);
        } else {
            addressSuggestionsUpdate.onTextErased();
        }
        return true;
    }
    // endregion

    // region AddressListener
    @Override
    public void onAddressFound(@Nullable AddressBundle addressSuggestions) {
        // Null results are ignored, so no suggestion update is sent for them.
        if (addressSuggestions == null) {
            return;
        }
        addressSuggestionsUpdate.onAddressSuggestionsUpdate(addressSuggestions);
    }
    // endregion
}
