/*
 * Listens to a SearchView and turns typed text into address suggestions. Local contacts matching
 * the text are listed first, followed by results from an asynchronous address-completion request.
 * Requests are throttled to at most one per 175 ms of send time. A response is used only if it
 * belongs to the latest request and that request's text still equals the current query. Matching
 * contacts get case-insensitive highlight ranges on their name and address. Submitting the query
 * is passed straight to OnQuerySubmitListener.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.SearchView;
import android.util.Log;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;
import com.telsavel.android.libvmapiclient.front.request.APIFrontAddressCompletionListRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VMQueryTextListener implements SearchView.OnQueryTextListener {

    private static final String TAG = VMQueryTextListener.class.getSimpleName();
    /**
     * At most this many local contacts are placed before the API results.
     */
    private static final int MAX_CONTACT_IN_LIST = 5;
    /**
     * Minimum gap in milliseconds between two completion requests.
     */
    private static final int DELAY_MIN_BETWEEN_REQUEST = 175;
    /**
     * 0 lets the next keystroke send a request at once, because the elapsed time is then the whole
     * epoch time.
     */
    private long lastRequestTimeMillis = 0;
    private final OnAddressSuggestionsUpdate listener;
    private String queryValue;
    private List<Contact> contacts;
    private final OnQuerySubmitListener querySubmitListener;
    private final Drawable addressIcon;

    public interface OnQuerySubmitListener {
        void onQuerySubmit(String query);
    }

    public interface OnAddressSuggestionsUpdate {
        void onAddressSuggestionsUpdate(List<Contact> contacts);

        void onTextErased();

        void onBeginTyping();
    }

    public VMQueryTextListener(final OnQuerySubmitListener querySubmitListener, final OnAddressSuggestionsUpdate listener, final List<Contact> contacts, Context context) {
        this.listener = listener;
        this.contacts = contacts;
        this.querySubmitListener = querySubmitListener;
        this.addressIcon = context.getResources().getDrawable(R.drawable.ic_address);
        queryValue = "";
    }

    private long delayBetweenRequest() {
        return System.currentTimeMillis() - lastRequestTimeMillis;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        querySubmitListener.onQuerySubmit(query);
        // don't hide the keyboard
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // queryValue is use to check with request responses order
        queryValue = newText.trim();
        if (queryValue.length() > 0) {
            listener.onBeginTyping();
            // Example: a keystroke 100 ms after a send makes no request. A later change after 175
            // ms, or an accepted response that resets the timer, sends the newer text.
            if (delayBetweenRequest() > DELAY_MIN_BETWEEN_REQUEST) {
                requestCompletionAddress(queryValue);
            }
        } else {
            listener.onTextErased();
        }
        return true;
    }

    private void requestCompletionAddress(final String address) {
        // Built from queryValue, which equals the address argument at this point.
        final APIFrontAddressCompletionListRequest request = new APIFrontAddressCompletionListRequest(queryValue, true);
        lastRequestTimeMillis = System.currentTimeMillis();
        request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIAddress>>() {

            @Override
            public void onFinish(final APIRequest<List<APIAddress>> responseRequest, List<APIAddress> responseObject) {
                // last request response ?
                if (responseRequest == request && queryValue.equals(request.getAddress())) {

                    final ArrayList<Contact> contactsWithAddress = new ArrayList<Contact>();
                    // Resetting the timer here lets the next keystroke request immediately.
                    lastRequestTimeMillis = 0;
                    contactsWithAddress.addAll(getContacts(address));
                    // Only the first API result gets the address icon. The loop below adds the
                    // rest without a photo.
                    final int listLength = responseObject != null ? responseObject.size() : 0;
                    if (responseObject != null && listLength > 0) {
                        final Contact firstAddress = new Contact(responseObject.get(0));
                        firstAddress.setPhoto(addressIcon);
                        contactsWithAddress.add(firstAddress);
                    }
                    for (int i = 1; i < listLength; i++) {
                        contactsWithAddress.add(new Contact(responseObject.get(i)));
                    }
                    listener.onAddressSuggestionsUpdate(contactsWithAddress);

                }
            }

            @Override
            public void onCancel(final APIRequest<List<APIAddress>> responseRequest) {
                Log.d(TAG, "onCancel");
                // ensure that the next call to requestCompletionAddress will
                // not be discarded.
                lastRequestTimeMillis = 0;
                responseRequest.abort();
            }

            @Override
            public void onError(final APIRequest<List<APIAddress>> responseRequest, Exception exception) {
                Log.d(TAG, "onError");
                // ensure that the next call to requestCompletionAddress will
                // not be discarded.
                lastRequestTimeMillis = 0;
                responseRequest.abort();
            }

        });

    }

    /**
     * Sets highlight lists on every contact, including those past the limit. It returns up to five
     * contacts with a highlight, in list order. Each contact must have a non-null address.
     */
    private List<Contact> getContacts(final String pattern) {
        final List<Contact> contactsToDisplay = new ArrayList<Contact>();
        int nbOfContactInList = 0;
        if (contacts != null) {
            for (Contact contact : contacts) {
                final String address = contact.getAddress().getAddress();
                contact.setAddressHighLights(findHighlights(address, pattern));
                contact.setNameHighlights(findHighlights(contact.getName(), pattern));
                if (contact.hasHighlight() && nbOfContactInList < MAX_CONTACT_IN_LIST) {
                    nbOfContactInList++;
                    contactsToDisplay.add(contact);
                }
            }
        }
        return contactsToDisplay;
    }

    private List<HighlightRange> findHighlights(final String contactNameOrAddress, final String pattern) {
        // The pattern is quoted, so regex characters in the query match literally. Example: "Rue
        // de la Rue" searched with "rue" gives ranges {0, 3} and {10, 3}, each stored as start and
        // length.
        final Pattern toHighLight = Pattern.compile(Pattern.quote(pattern), Pattern.CASE_INSENSITIVE);
        final Matcher matcher = toHighLight.matcher(contactNameOrAddress);
        final List<HighlightRange> highlights = new ArrayList<HighlightRange>();
        while (matcher.find()) {
            final int start = matcher.start();
            final int length = matcher.end() - start;
            highlights.add(new HighlightRange(new int[] { start, length }));
        }
        return highlights;
    }

    /**
     * Takes effect the next time an accepted response builds the suggestion list.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

}
