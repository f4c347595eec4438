/*
 * Binds one Address to a search result row. The constructor looks up the title, address, icon and
 * optional delete views once, and bind sets the highlighted name and address text and wires the
 * clicks. Subclasses call super.bind first and then change icons, visibility or listeners, so
 * whatever they set after it wins.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.common.OnDeleteFavClickListener;
import com.telsavel.android.viamichelinmobile.common.StringUtils;
import com.telsavel.android.viamichelinmobile.common.recycler.BinderViewHolder;
import com.telsavel.android.viamichelinmobile.global.VisibleMapRectFactoryNGKt;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class AddressViewHolder extends BinderViewHolder<Address> {
    /**
     * Receives the bound item when the row is tapped; every subclass passes one.
     */
    protected OnAddressClickListener addressClickListener;
    /**
     * May be null, in which case the delete control gets no click handler.
     */
    protected OnDeleteFavClickListener deleteFavClickListener;

    protected TextView addressView;
    protected TextView titleView;
    protected ImageView iconView;
    /**
     * Null when the row layout has no delete icon, which addClickListener checks before using it.
     */
    protected ImageView deleteRow;

    public AddressViewHolder(View itemView,
                             final OnAddressClickListener addressClickListener,
                             final OnDeleteFavClickListener deleteFavClickListener) {

        super(itemView);
        this.addressClickListener = addressClickListener;
        this.deleteFavClickListener = deleteFavClickListener;

        addressView = itemView.findViewById(R.id.contact_item_search_address);
        titleView = itemView.findViewById(R.id.contact_item_search_title);
        iconView = itemView.findViewById(R.id.contact_item_search_icon);
        deleteRow = itemView.findViewById(R.id.delete_item_favorite_icon);
    }

    @Override
    public void bind(Address item) {
        addClickListener(item);
        bindTextView(item);
    }

    private void bindTextView(Address address) {
        titleView.setText(getHighlightedString(address.getNameHighlights(), address.getName()));
        addressView.setText(getHighlightedString(address.getAddressHighlights(), address.getAddress()));
    }

    /**
     * Returns the plain string when highlights are null or empty, so rows without match ranges
     * skip the StringUtils formatting; otherwise StringUtils applies the ranges to the text.
     */
    public CharSequence getHighlightedString(Integer[][] highlights, String defaultName) {
        if (highlights != null && highlights.length > 0) {
            return StringUtils.getHighlightedString(highlights, defaultName);
        }
        return defaultName;
    }

    /**
     * Each bind replaces both listeners with lambdas capturing the new item, so a reused row never
     * reports the item it showed before.
     */
    protected void addClickListener(final Address item) {
        itemView.setOnClickListener(view -> addressClickListener.onAddressClicked(item));
        if (deleteRow != null && deleteFavClickListener != null) {
            // Enlarges the delete icon's touch area by 10 before wiring its click.
            VisibleMapRectFactoryNGKt.increaseTouchArea(deleteRow, 10);
            deleteRow.setOnClickListener(view -> deleteFavClickListener.onDeleteFavClickListener(item));
        }
    }
}
