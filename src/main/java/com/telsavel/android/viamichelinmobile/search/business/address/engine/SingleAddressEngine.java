/*
 * Wraps one fixed address as a search engine. A search records where the query occurs in that
 * address's name and address text, then reports the address alone if it matches or the query is
 * empty, and an empty list otherwise. Subclasses choose the bundle type through
 * createAddressBundle, and the result goes straight to the listener. A subclass may store its
 * pending work in subscription so that cancelSearch can dispose it.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.text.TextUtils;

import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.StringHighlighter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;

import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class SingleAddressEngine<T extends Address> implements AddressEngine {
    protected T address;
    /**
     * Null when nothing is pending; assigned by subclasses and reset to null after disposal.
     */
    Disposable subscription = null;

    public SingleAddressEngine(T address) {
        this.address = address;
    }

    @Override
    public void search(final String address, WeakReference<AddressSearchListener> listener) {
        // A null query becomes empty, which always matches and returns the address.
        String query = address != null ? address : "";
        List<T> results = Collections.emptyList(); //by default we return an empty list
        // Highlights are written onto the held address itself, so each search replaces the
        // previous search's highlights.
        Integer[][] nameHighlights = StringHighlighter.getHighlightsForString(this.address.getName(), query);
        this.address.setNameHighlights(nameHighlights);

        Integer[][] addressHighlights = StringHighlighter.getHighlightsForString(this.address.getAddress(), query);
        this.address.setAddressHighlights(addressHighlights);

        boolean isNameHighlighted = nameHighlights.length > 0;
        boolean isAddressHighlighted = addressHighlights.length > 0;
        //if the query is empty or matches this address, it is returned
        if(TextUtils.isEmpty(query) || isNameHighlighted || isAddressHighlighted) {
            results = Arrays.asList(this.address);
        }
        notifyListener(listener, createAddressBundle(results));
    }

    @Override
    public void cancelSearch() {
        // Resetting to null after disposing makes a second cancel call do nothing.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    private void notifyListener(WeakReference<AddressSearchListener> listener, AddressBundle<T> bundle) {
        // If the listener has already been collected, the result is dropped without error.
        AddressSearchListener searchListener = listener.get();
        if (searchListener != null) {
            searchListener.onAddressFound(bundle);
        }
    }

    protected abstract AddressBundle<T> createAddressBundle(List<T> results);
}
