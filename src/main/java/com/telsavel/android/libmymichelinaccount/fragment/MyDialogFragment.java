package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.widget.FavoriteItemMenuAdpater;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog fragment to display the destinations menu list
 */
public class MyDialogFragment extends DialogFragment {
    /** Key used to put labels array list in the bundle */
    static final String menuLabels_key = "menuLabels";
    /** Key used to put apps package name array list in the bundle */
    static final String appsTarget_key = "appsTarget";
    /** Key used to put poi in the bundle */
    static final String poiAdress_key = "poiAdress";
    /** Key used to put stats to send in the bundle */
    static final String statsToSend_key = "statsToSend";
    /** Key used to put destinations label in the bundle */
    static final String mma_favorite_key = "MMA_FAVORITE_KEY";

    /**
     * Creates an instance of this class
     * 
     * @param menu
     *            the list of applications peculiarities
     * @param poi
     *            the current destination
     * @param keyForFavorite
     *            a generic label
     * @param broadcastMessage
     *            the list of confirmations if a route to destination is launched
     * @return the new dialog fragment
     */
    public static MyDialogFragment newInstance(HashMap<String, String> menu, APIFavoriteItem poi,
            String keyForFavorite, ArrayList<String> broadcastMessage) {
        // All inputs go into the arguments Bundle, so the dialog can be rebuilt from it when
        // recreated.
        MyDialogFragment f = new MyDialogFragment();

        Bundle args = new Bundle();
        // values() and keySet() of the same unmodified HashMap iterate in matching order, so label
        // i pairs with package name i. HashMap order is not insertion order, so rows may not
        // appear in the order they were put in.
        args.putStringArrayList(menuLabels_key, new ArrayList<String>(menu.values()));
        args.putStringArrayList(appsTarget_key, new ArrayList<String>(menu.keySet()));
        // The poi must be Parcelable to go into the Bundle.
        args.putParcelable(poiAdress_key, poi);
        args.putString(mma_favorite_key, keyForFavorite);
        // Stored as given; a null list is kept as null and passed to the adapter.
        args.putStringArrayList(statsToSend_key, broadcastMessage);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Style for the dialog in title bar, etc.
         */
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        // STYLE_NORMAL keeps the title bar that onCreateView fills. The custom theme replaces the
        // default theme 0.
        theme = R.style.Dialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Get the view where we will display the buttons */
        View view = inflater.inflate(R.layout.favorite_fragment_dialog, container, false);
        // getDialog() returns a dialog only when this fragment is shown as a dialog; the title
        // call depends on that.
        getDialog().setTitle(R.string.favorite_fragment_dialog);
        ListView listview = (ListView) view.findViewById(android.R.id.list);
        setListContent(listview, getActivity());
        return view;
    }

    /**
     * Set all buttons with their label and peculiarities
     * 
     * @param listview
     *            the listView which contains all the buttons
     * @param activityContext
     *            the current activity
     */
    private void setListContent(ListView listview, Activity activityContext) {
        ArrayList<String> menuLabels = getArguments().getStringArrayList(menuLabels_key);
        ArrayList<String> appsTarget = getArguments().getStringArrayList(appsTarget_key);
        APIFavoriteItem poi = getArguments().getParcelable(poiAdress_key);
        ArrayList<String> statsToSend = getArguments().getStringArrayList(statsToSend_key);
        String keyForFavorite = getArguments().getString(mma_favorite_key);
        /** Specific menu adapter */
        FavoriteItemMenuAdpater adapter = new FavoriteItemMenuAdpater(activityContext, appsTarget, menuLabels, poi,
                keyForFavorite, statsToSend);
        // The adapter receives the parallel package-name and label lists, plus the poi, label key
        // and stats taken from the arguments.
        listview.setAdapter(adapter);
    }
}
