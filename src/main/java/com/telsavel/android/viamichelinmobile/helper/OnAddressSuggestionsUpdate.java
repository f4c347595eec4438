/*
 * Callback notified with updated Contact address suggestions, when typing begins and when text is
 * erased.
 */
package com.telsavel.android.viamichelinmobile.helper;

import com.telsavel.android.viamichelinmobile.business.Contact;

import java.util.List;

public interface OnAddressSuggestionsUpdate {
    void onAddressSuggestionsUpdate(List<Contact> result);

    void onBeginTyping();

    void onTextErased();
}
