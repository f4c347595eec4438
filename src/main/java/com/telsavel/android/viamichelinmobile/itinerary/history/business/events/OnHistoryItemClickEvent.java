/*
 * Event that carries the clicked view as its only payload, which is final.
 */
package com.telsavel.android.viamichelinmobile.itinerary.history.business.events;

import android.view.View;

public class OnHistoryItemClickEvent {

    private final View view;

    public OnHistoryItemClickEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
