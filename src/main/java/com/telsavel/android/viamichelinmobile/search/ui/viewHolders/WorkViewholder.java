/*
 * Work row, parallel to the home row, with the work icon. When the address is empty, it shows the
 * add label, and a tap posts a sticky WORK add-workflow event on the UI bus in place of the
 * address click.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.text.TextUtils;
import android.view.View;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchAddWorkFlowEvent;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

public class WorkViewholder extends AddressViewHolder {

    public WorkViewholder(View itemView,
                          final OnAddressClickListener itemClickListener) {

        super(itemView, itemClickListener, null);
    }

    @Override
    public void bind(Address item) {
        super.bind(item);

        // Corresponding icon
        iconView.setImageResource(R.drawable.result_work);

        // In case there is no address, show add
        if (TextUtils.isEmpty(item.getAddress())) {
            addressView.setText(R.string.add);
            // Order matters: set after super.bind, this click handler overrides the one that
            // reports the item. A later bind with an address puts the normal text and click back.
            configureAddWorkFlow();
        }

    }

    private void configureAddWorkFlow() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusUiProvider.getInstance().postSticky(new LaunchAddWorkFlowEvent(LaunchAddWorkFlowEvent.Type.WORK));
            }
        });

    }
}
