/*
 * Shows a list of media resources and reports the poi id of a tapped row to the host activity. The
 * list comes in through the constructor, which also copies it into the fragment arguments.
 * onCreate reads it back from there only when the field is still null, as after recreation through
 * the no-argument constructor. onCreateView then either binds an adapter over the list or, for a
 * null or empty list, shows the empty view with its message. onAttach requires the activity to be
 * the click listener, and onListItemClick forwards each tap to it.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.listener.MediaListItemClickListener;
import com.telsavel.android.libmymichelinaccount.widget.MediaArrayAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;

import java.util.ArrayList;
import java.util.List;

public class MediasListFragment extends ListFragment {

    private static final String ARG_RESSOURCES = "ressources";

    /**
     * Stays null when the list is null or empty, because onCreateView builds it only in the
     * non-empty branch.
     */
    MediaArrayAdapter adapter;
    MediaListItemClickListener itemClickListener;

    List<APIMediaRessource> data;

    public MediasListFragment(){

    }
    public static MediasListFragment newInstance(List<APIMediaRessource> ressources) {
        return new MediasListFragment(ressources);
    }

    /**
     * Constructor. The data also go into the arguments, which a fragment recreated by the system
     * (rotation, process restore) gets back through the no-argument constructor.
     * 
     * @param ressources
     *            data
     */
    public MediasListFragment(List<APIMediaRessource> ressources) {
	super();
	this.data = ressources;
	Bundle arguments = new Bundle();
	// The list must not be null, since the ArrayList copy constructor throws on null. The bundle
	// holds that copy, so later adds or removes on the caller's list do not reach the arguments.
	arguments.putParcelableArrayList(ARG_RESSOURCES, new ArrayList<APIMediaRessource>(ressources));
	setArguments(arguments);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View myFragmentView = inflater.inflate(R.layout.list_fragment_favorites_folders, container, false);

	if (data != null && data.size() > 0) {
	    adapter = new MediaArrayAdapter(getActivity(), R.layout.row_listview_media, data);
	    setListAdapter(adapter);

	    RelativeLayout empty_view = (RelativeLayout) myFragmentView.findViewById(android.R.id.empty);
	    empty_view.setVisibility(View.GONE);

	} else {
	    RelativeLayout empty_view = (RelativeLayout) myFragmentView.findViewById(android.R.id.empty);
	    empty_view.setVisibility(View.VISIBLE);
	    TextView textViewEmpty = (TextView) myFragmentView.findViewById(R.id.empty_text);
	    textViewEmpty.setText(R.string.my_pictures_are_empty);
	}

	return myFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (data == null && getArguments() != null) {
	    data = getArguments().getParcelableArrayList(ARG_RESSOURCES);
	}
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	try {
	    this.itemClickListener = (MediaListItemClickListener) activity;
	} catch (ClassCastException e) {
	    // An activity that does not implement the listener fails here at attach time rather than
	    // on the first tap.
	    throw new ClassCastException(activity.toString()+ " must implement ListItemClickListener in Activity");
	}
    }

    /**
     * @return The API Media Ressource List
     */
    public List<APIMediaRessource> getAPIRessources() {
	return data;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);

	// Taps arrive only once rows exist, so the adapter set in onCreateView is present. The
	// position indexes the adapter directly because no header view is added here.
	itemClickListener.onListItemClick(adapter.getItem(position).getPoi_id());
    };
}
