/*
 * Shows home and work addresses as RecyclerView rows. addAddresses gives the bundle to a single
 * MergeAddressVisitor that lives as long as the adapter, then rebuilds the adapter content from
 * the visitor's address list. Each view holder inflates its row once and is then bound per
 * position. The icon depends on whether the address is a HomeAddress, and a tap on a row passes
 * the row view and its address to the listener given at construction.
 */
package com.telsavel.android.viamichelinmobile.menu.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.recycler.ArrayRecyclerAdapter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.MergeAddressVisitor;

public class HomeWorkRecyclerViewAdapter extends ArrayRecyclerAdapter<Address, HomeWorkRecyclerViewAdapter.HomeWorkViewHolder> {

    public HomeWorkRecyclerViewAdapter(final OnAddressClickListener addressClickListener) {
        this.addressClickListener = addressClickListener;
        this.mergeAddressVisitor = new MergeAddressVisitor();
    }

    /**
     * The bundle must be accepted before getAddresses is read, and clear runs before addAll so the
     * call replaces the current rows instead of adding to them.
     */
    public void addAddresses(AddressBundle addressBundle) {
        addressBundle.accept(mergeAddressVisitor);
        clear();
        addAll(mergeAddressVisitor.getAddresses());
    }

    @Override
    public HomeWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies the layout parameters.
        final View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_work_row,
                parent,
                false);
        return new HomeWorkViewHolder(rowView,
                addressClickListener);
    }

    @Override
    public void onBindViewHolder(HomeWorkViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class HomeWorkViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final OnAddressClickListener listener;
        private final TextView addressView;
        private final TextView titleView;
        private final ImageView iconView;
        private final ImageView more;

        public HomeWorkViewHolder(View itemView,
                OnAddressClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            addressView = itemView.findViewById(R.id.contact_item_search_address);
            titleView = itemView.findViewById(R.id.contact_item_search_title);
            iconView = itemView.findViewById(R.id.contact_item_search_icon);
            more = itemView.findViewById(R.id.more);
        }

        public void bind(final Address address) {
            // Any address that is not a HomeAddress, including any other subtype, gets the work
            // icon.
            iconView.setImageResource(address instanceof HomeAddress ? R.drawable.menu_home : R.drawable.menu_work);
            titleView.setText(address.getName());
            addressView.setText(address.getAddress());
            // Holders are recycled, so visibility is reset on every bind. Without this, a row
            // reused from an empty address would keep the more icon hidden.
            more.setVisibility(View.VISIBLE);
            // For a null or empty address, the add label replaces the address text and the more
            // icon is hidden. The title still comes from getName.
            if (TextUtils.isEmpty(address.getAddress())) {
                addressView.setText(R.string.add);
                more.setVisibility(View.GONE);
            }
            addClickListener(address);
        }

        protected void addClickListener(final Address address) {
            // Each bind sets a new listener over the previous one, so a tap reports the address
            // bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddressClicked(v,
                            address);
                }
            });
        }
    }

    private OnAddressClickListener addressClickListener;
    private final MergeAddressVisitor mergeAddressVisitor;

    public interface OnAddressClickListener {

        void onAddressClicked(View anchorView, Address address);
    }
}
