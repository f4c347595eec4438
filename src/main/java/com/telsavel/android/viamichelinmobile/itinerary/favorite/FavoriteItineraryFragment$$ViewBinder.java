/*
 * Connects the fragment's three view fields to the inflated layout and routes the connect and
 * subscribe buttons to the fragment's click methods through debouncing listeners. bind() must run
 * before any of those fields are used, and unbind() clears them again.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telsavel.android.viamichelinmobile.R;

public class FavoriteItineraryFragment$$ViewBinder<T extends FavoriteItineraryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from the layout; the quoted text names the
        // field in that failure message.
        View unconnectedView = (View) finder.findRequiredView(source, R.id.favorite_unconnected_user, "field 'favoriteUnconnectedUserView'");
        target.favoriteUnconnectedUserView = unconnectedView;
        View errorView = (View) finder.findRequiredView(source, R.id.favorite_error, "field 'favoriteErrorView'");
        target.favoriteErrorView = errorView;
		View view = (View) finder.findRequiredView(source, R.id.favorite_list, "field 'favoriteRecyclerView'");
		// The list view is found and then cast, so a layout where favorite_list is not a
		// RecyclerView fails here with the field name in the message.
		target.favoriteRecyclerView = (RecyclerView) finder.castView(view, R.id.favorite_list, "field 'favoriteRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.validate_mcm_connect, "method 'onConnectClick'");
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConnectClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.validate_mcm_suscribe, "method 'onSubscribeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubscribeClick(p0);
            }
        });
    }

    /**
     * Only the view fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.favoriteUnconnectedUserView = null;
        target.favoriteErrorView = null;
		target.favoriteRecyclerView = null;
    }
}
