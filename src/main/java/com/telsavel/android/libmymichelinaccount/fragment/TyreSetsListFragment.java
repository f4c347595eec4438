package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMATyreSet;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemClickListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemLongClickListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticMethods;
import com.telsavel.android.libmymichelinaccount.widget.TyreSetArrayAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the tyre sets.
 */
public class TyreSetsListFragment extends ListFragment {

    /** List of the tyres sets */
    private List<MMATyreSet> data;
    /** Adaptor of the tyres sets as Heterogeneous List */
    private TyreSetArrayAdapter adapter;
    /** Listener to redirect action user */
    private TyreSetListItemClickListener itemClickListener;
    /** Listener to handle the long click of user */
    private TyreSetListItemLongClickListener itemLongClickListener;
    /** boolean to check that we need of the header */
    private boolean needHeader;
    /** boolean to check that we need of the footer */
    private boolean needFooter;
    /** The header view */
    private View headerView;
    /** The footer view */
    private View footerView;

    /**
     * need_header and need_footer come from onInflate. Both default to true when the layout does
     * not set them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// init() must run first: it creates the adapter and the long-click handler. Header and footer
	// are added before setListAdapter, which ListView requires on older platforms.
	if (getListView() != null) {
	    // init the fields and behavior
	    if (adapter == null) {
		init();
	    }

	    /** Add header and footer to the list if we need. */
	    if (footerView != null && needFooter) {
		getListView().addFooterView(footerView);
	    }
	    if (headerView != null && needHeader) {
		getListView().addHeaderView(headerView);
	    }
	}

	setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	/** Inflate the layout for this fragment. */
	View myFragmentView = inflater.inflate(R.layout.listfragment_vehicles, container, false);

	/** Link the footer and header to the view. */
	footerView = inflater.inflate(R.layout.row_listview_tyres_footer, null);
	// Inflated without a parent so they can be added to the ListView. They are recreated on every
	// onCreateView.
	headerView = inflater.inflate(R.layout.vehicle_form, null);
	return myFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	try {
	    this.itemClickListener = (TyreSetListItemClickListener) activity;
	} catch (ClassCastException e) {
	    throw new ClassCastException(activity.toString()
		    + " must implement TyreSetListItemClickListener in Activity");
	}

	try {
	    this.itemLongClickListener = (TyreSetListItemLongClickListener) activity;
	} catch (ClassCastException e) {
	    throw new ClassCastException(activity.toString()
		    + " must implement TyreSetListItemLongClickListener in Activity");
	}
    }

    /**
     * Method to initialize the data and fields
     */
    private void init() {
	/** Transparent cache color hint. */
	getListView().setCacheColorHint(0);

	/** Create the list and the adapter. */
	data = new ArrayList<MMATyreSet>();
	// With a header, rows use the no-vehicle layout.
	adapter = new TyreSetArrayAdapter(getActivity(), needHeader ? R.layout.row_listview_tyre_no_vehicle
		: R.layout.row_listview_tyre, data);

	/** When the user do a long click on an item. */
	getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    // When a footer is used, the last position is the footer and is excluded. True consumes
	    // the long click, so no normal click follows.
	    @Override
	    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		/** If the item is not the footer. */
		if ((needFooter && position < getListView().getCount() - 1 || !needFooter
			&& position < getListView().getCount()) && getItemIndexInDataArray(position) >= 0) {
		    APITyreSet tyreSetToDelete = data.get(getItemIndexInDataArray(position));
		    /** Display a dialog to delete the tyre set. */
		    MMAStaticMethods.displayTyreSetDeleteDialog(getActivity(), tyreSetToDelete, position,
			    itemLongClickListener);
		}
		return true;
	    }
	});
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
	super.onInflate(activity, attrs, savedInstanceState);

	/** Get the xml attribute. */
	final TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.TyreSetsListFragment, 0, 0);
	// The TypedArray must be recycled after reading, as done below.
	needHeader = typedArray.getBoolean(R.styleable.TyreSetsListFragment_need_header, true);
	needFooter = typedArray.getBoolean(R.styleable.TyreSetsListFragment_need_footer, true);
	typedArray.recycle();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);
	// Computed before the footer check but only used for data rows.
	int itemIndex = getItemIndexInDataArray(position);

	// A footer click reports a null tyre set and position -1.
	if (needFooter && position == getListView().getCount() - 1) {
	    /** The item on the footer is selected. */
	    itemClickListener.onListItemClick(null, -1);
	} else if (itemIndex >= 0) {
	    /** The item on the list is selected. */
	    itemClickListener.onListItemClick(data.get(itemIndex), position);
	}
    }

    /**
     * Method to get the position for an item in the data list
     * 
     * @param positionInTheList
     *            The position of the item in the list.
     * @return The position of the item in the data list
     */
    private int getItemIndexInDataArray(int positionInTheList) {
	// The header occupies list position 0, shifting data by one: list position 3 is data index 2.
	// There is no shift without a header view.
	return needHeader && headerView != null ? positionInTheList - 1 : positionInTheList;
    }

    /**
     * Method add a tyre set into the data list.
     * 
     * @param tyreSet
     *            The tyre set to add
     */
    public void addTyreSet(MMATyreSet tyreSet) {
	MMATyreSet tyreSetCopy = new MMATyreSet(tyreSet);
	// Index 0 puts the new set at the top of the list.
	adapter.addTyreSet(tyreSetCopy, 0);
    }

    /**
     * Method to edit the tyre set on the data list.
     * 
     * @param tyreSet
     *            The tyre set to edit
     * @param position
     *            The position of the tyre set into the list
     */
    public void editTyreSet(MMATyreSet tyreSet, int position) {
	MMATyreSet tyreSetCopy = new MMATyreSet(tyreSet);
	// The list position is converted to a data index, skipping the header.
	adapter.editTyreSet(tyreSetCopy, getItemIndexInDataArray(position));
    }

    /**
     * Method to set the tyre set into the data list.
     * 
     * @param fullTyreSets
     *            The list of tyre sets to add
     */
    public void setTyreSets(List<MMATyreSet> fullTyreSets) {
	// Setters may run before onActivityCreated. init() then builds the adapter, which needs the
	// list view.
	if (adapter == null) {
	    init();
	}
	adapter.setTyreSets(fullTyreSets);
    }

    /**
     * Method to set the tyre set into the data list.
     * 
     * @param tyreSets
     *            The list of tyre sets to add
     * @param noAssociatedVehicle
     *            Check if the vehicle is associated
     */
    public void setTyreSets(List<APITyreSet> tyreSets, boolean noAssociatedVehicle) {
	if (adapter == null) {
	    init();
	}
	List<MMATyreSet> mmaTyreSets = new ArrayList<MMATyreSet>();
	for (APITyreSet tyreSet : tyreSets) {
	    // Each API tyre set is wrapped in a new MMATyreSet.
	    mmaTyreSets.add(new MMATyreSet(tyreSet));
	}
	adapter.setTyreSets(mmaTyreSets);
    }

    /**
     * Method to delete the tyre set into the data list.
     * 
     * @param position
     *            The position of the tyre set into the list
     */
    public void deleteTyreSet(int position) {
	// data is the list given to the adapter in init(), so the adapter must be notified after
	// removing from it.
	data.remove(getItemIndexInDataArray(position));
	adapter.notifyDataSetChanged();
    }

    /**
     * @return The view brand button of the header.
     */
    public View getBrandButton() {
	// headerView is null until onCreateView has run, so all header button getters need it first.
	return headerView.findViewById(R.id.vehicle_form_brand_button);
    }

    /**
     * @return The view range button of the header.
     */
    public View getRangeButton() {
	return headerView.findViewById(R.id.vehicle_form_range_button);
    }

    /**
     * @return The view model button of the header.
     */
    public View getModelButton() {
	return headerView.findViewById(R.id.vehicle_form_model_button);
    }

    /**
     * @return The view engine button of the header.
     */
    public View getEngineButton() {
	return headerView.findViewById(R.id.vehicle_form_engine_button);
    }

    /**
     * @return The view year button of the header.
     */
    public View getYearButton() {
	return headerView.findViewById(R.id.vehicle_form_year_button);
    }

    /**
     * @return The view fuel button of the header.
     */
    public View getFuelTypeButton() {
	return headerView.findViewById(R.id.vehicle_form_fuel_type_button);
    }

    /**
     * @return The view distance unit button of the header.
     */
    public View getDistanceUnitButton() {
	return headerView.findViewById(R.id.vehicle_form_distance_unit_button);
    }

    /**
     * @return The view distance edit button of the header.
     */
    public View getDistanceEditText() {
	return headerView.findViewById(R.id.vehicle_form_distance_edit_text);
    }

    /**
     * @return The data list of tyre sets.
     */
    public List<MMATyreSet> getTyreSetsWithAssociatedVehicle() {
	return data;
    }

    /**
     * @return The data list of tyre set.
     */
    public List<APITyreSet> getTyreSets() {
	// A new list is returned; changing it does not change data.
	return new ArrayList<APITyreSet>(data);
    }
}
