/*
 * Recycler adapter that shows a merged list of address suggestions, choosing a row layout and view
 * holder from each item's concrete Address class. addAddresses runs the MergeAddressVisitor over a
 * bundle, then replaces the current items with the visitor's list. getItemViewType maps each item
 * to an int code, onCreateViewHolder turns that code into a holder on the matching layout, and
 * onBindViewHolder passes the item to the holder's bind. The click listener goes to every holder;
 * the delete-favorite listener goes only to favorite rows.
 */
package com.telsavel.android.viamichelinmobile.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.common.OnDeleteFavClickListener;
import com.telsavel.android.viamichelinmobile.common.recycler.ArrayRecyclerAdapter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AlgoliaAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CompletionAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.ContactAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CurrentLocationAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.FavoriteAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HistoryAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.MergeAddressVisitor;
import com.telsavel.android.viamichelinmobile.search.business.address.model.WorkAddress;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.AddressViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.AlgoliaViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.CompletionViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.ContactViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.CurrentLocationViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.FavoriteViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.HistoryAddressViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.HomeViewHolder;
import com.telsavel.android.viamichelinmobile.search.ui.viewHolders.WorkViewholder;

public class AddressArrayAdapter extends ArrayRecyclerAdapter<Address, AddressViewHolder> {

    /**
     * View-type codes must stay distinct, because RecyclerView reuses holders only between items
     * with the same code; DEFAULT covers any Address class not checked below.
     */
    private static final int DEFAULT = 0;
    private static final int CURRENT_LOCATION = 1;
    private static final int HOME = 2;
    private static final int WORK = 3;
    private static final int HISTORY = 4;
    private static final int FAVORITE = 5;
    private static final int CONTACT = 6;
    private static final int COMPLETION = 7;
    private static final int ALGOLIA = 8;

    /**
     * Taken once from the context's layout inflater service and reused for every row.
     */
    LayoutInflater mInflater;

    private OnAddressClickListener listener;
    private OnDeleteFavClickListener deleteFavClickListener;

    /**
     * One visitor is reused for every call to addAddresses, and its getAddresses is read after
     * each accept.
     */
    private final MergeAddressVisitor mergeAddressVisitor;

    public AddressArrayAdapter(@NonNull Context context, @NonNull OnAddressClickListener listener, @NonNull OnDeleteFavClickListener deleteFavClickListener) {
        this.listener = listener;
        this.deleteFavClickListener = deleteFavClickListener;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mergeAddressVisitor = new MergeAddressVisitor();
    }

    public void addAddresses(@NonNull AddressBundle addressBundle) {
        // The bundle is visited first, then clear followed by addAll replaces the items instead of
        // appending to them.
        addressBundle.accept(mergeAddressVisitor);
        clear();
        addAll(mergeAddressVisitor.getAddresses());
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The generic row is inflated for every view type; the current-location, home and work
        // cases do not use it and inflate their own layout.
        View itemAddress = mInflater.inflate(R.layout.list_item_search, parent, false);
        switch (viewType) {
            // Current location has its own layout, while home and work share the important-row
            // layout.
            case CURRENT_LOCATION:
                View currentLocation = mInflater.inflate(R.layout.list_item_search_current_location, parent, false);
                return new CurrentLocationViewHolder(currentLocation, listener);
            case HOME:
                return new HomeViewHolder(inflateImportantView(parent), listener);
            case WORK:
                return new WorkViewholder(inflateImportantView(parent), listener);
            case HISTORY:
                return new HistoryAddressViewHolder(itemAddress, listener);
            case FAVORITE:
                return new FavoriteViewHolder(itemAddress, listener, deleteFavClickListener);
            case CONTACT:
                return new ContactViewHolder(itemAddress, listener);
            case COMPLETION:
                return new CompletionViewHolder(itemAddress, listener);
            case ALGOLIA:
                return new AlgoliaViewHolder(itemAddress, listener);
            // DEFAULT and any unknown code get the base holder, with null in place of a delete
            // listener.
            case DEFAULT:
            default:
                return new AddressViewHolder(itemAddress, listener, null);
        }
    }

    /**
     * Layout shared by the home and work rows.
     */
    private View inflateImportantView(ViewGroup parent) {
        return mInflater.inflate(R.layout.list_item_search_important, parent, false);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // The holder passed in matches this item's class, since getItemViewType used the same
        // position to pick its type.
        Address content = getItem(position);
        holder.bind(content);
    }

    @Override
    public int getItemViewType(int position) {
        Address item = getItem(position);
        return getViewTypeFromInstance(item);
    }

    /**
     * Checks run in this order and the first match wins, so if one of these classes extended
     * another, reordering lines would change which holder the subclass gets; an item matching none
     * gets DEFAULT.
     */
    private int getViewTypeFromInstance(Address item) {
        if(item instanceof HistoryAddress) return HISTORY;
        if(item instanceof ContactAddress) return CONTACT;
        if(item instanceof WorkAddress) return WORK;
        if(item instanceof CurrentLocationAddress) return CURRENT_LOCATION;
        if(item instanceof HomeAddress) return HOME;
        if(item instanceof FavoriteAddress) return FAVORITE;
        if(item instanceof CompletionAddress) return COMPLETION;
        if(item instanceof AlgoliaAddress) return ALGOLIA;
        return DEFAULT;
    }
}
