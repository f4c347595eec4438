/*
 * History row with the history icon; the title is shown only for a HistoryAddress of POI type
 * whose title text is non-empty, and is hidden otherwise.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.text.TextUtils;
import android.view.View;

import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HistoryAddress;

public class HistoryAddressViewHolder extends AddressViewHolder {
    public HistoryAddressViewHolder(View itemView,
                                    final OnAddressClickListener itemClickListener) {

        super(itemView, itemClickListener, null);
    }

    @Override
    public void bind(Address item) {
        super.bind(item);

        // Corresponding icon
        iconView.setImageResource(R.drawable.result_histo);

        // This test reads the title text set by super.bind, so it must stay after that call. The
        // else branch also hides the title again on a recycled row that showed one before.
        if (item instanceof HistoryAddress
                && ((HistoryAddress) item).getType() == GeocodedLocationType.LOCATION_TYPE_POI
                && !TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

    }
}
