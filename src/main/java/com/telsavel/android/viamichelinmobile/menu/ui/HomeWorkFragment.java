package com.telsavel.android.viamichelinmobile.menu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.HomeWorkMenuConf;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.HomeEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.WorkEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeAddress;
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchAddWorkFlowEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.SearchAddressSelectedEvent;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

import java.lang.ref.WeakReference;

/**
 * The home and work menu that the HOMEWORK screen shows (ScreenController builds it for a
 * HomeWorkMenuConf): the user's home and work addresses, read by the search screen's home and work
 * engines. Tapping an empty entry starts the add flow for it, as the search list does; a set one is
 * the chosen address, as a search result is. The host's SearchWorkflowReceiver takes both.
 */
public class HomeWorkFragment extends Fragment implements IDisplay, AddressSearchListener,
        HomeWorkRecyclerViewAdapter.OnAddressClickListener {

    public static final String TAG = "HomeWorkFragment";

    private HomeWorkRecyclerViewAdapter adapter;
    private HomeEngine homeEngine;
    private WorkEngine workEngine;
    private IDisplayConf displayConf = new HomeWorkMenuConf();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new HomeWorkRecyclerViewAdapter(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // read again on each resume: the add flow may have changed an address meanwhile
        homeEngine = HomeEngine.create(requireContext());
        workEngine = WorkEngine.create(requireContext());
        homeEngine.search("", new WeakReference<>(this));
        workEngine.search("", new WeakReference<>(this));
    }

    @Override
    public void onPause() {
        homeEngine.cancelSearch();
        workEngine.cancelSearch();
        super.onPause();
    }

    @Override
    public void onAddressFound(AddressBundle bundle) {
        if (adapter != null) {
            adapter.addAddresses(bundle);
        }
    }

    @Override
    public void onAddressClicked(View anchorView, com.telsavel.android.viamichelinmobile.search.business.address.model.Address address) {
        if (TextUtils.isEmpty(address.getAddress())) {
            BusUiProvider.getInstance().postSticky(new LaunchAddWorkFlowEvent(address instanceof HomeAddress
                    ? LaunchAddWorkFlowEvent.Type.HOME : LaunchAddWorkFlowEvent.Type.WORK));
        } else {
            BusUiProvider.getInstance().post(new SearchAddressSelectedEvent(address));
        }
    }

    @Override
    public void loadDisplayConf(IDisplayConf displayConf) {
        this.displayConf = displayConf;
    }

    @Override
    public IDisplayConf getDisplayConf() {
        return displayConf;
    }
}
