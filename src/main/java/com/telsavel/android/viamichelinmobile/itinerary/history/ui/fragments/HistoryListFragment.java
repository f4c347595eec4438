/*
 * Shows saved itinerary history in a RecyclerView and turns a row click into an
 * OnItinerarySelectedEvent. It registers with the UI bus in onCreate and unregisters in onDestroy,
 * and reloads the list from TelsaVelDatabase on every onResume. The loaded History list is kept in
 * a field so a clicked adapter position can be mapped back to its History, while the adapter gets
 * the ItiElements extracted in the same order. The database handle opened by updateList is closed
 * in onDetach.
 */
package com.telsavel.android.viamichelinmobile.itinerary.history.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.database.HistoryDB;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.database.models.History;
import com.telsavel.android.viamichelinmobile.common.database.models.HistoryType;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.HistoryItineraryRecyclerViewAdapter;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.events.OnHistoryItemClickEvent;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.events.OnItinerarySelectedEvent;
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.SimpleItemDecoration;
import com.telsavel.android.viamichelinmobile.menu.events.ValidateSuppressOfHistoryEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment displays the itinerary history
 */
public class HistoryListFragment extends Fragment implements IDisplay
{
    private static final String TAG = "HistoryListFragment";
    /**
     * Set by updateList and released in onDetach; null before the first load and after detach.
     */
    private TelsaVelDatabase database;
    /**
     * Same order as the adapter's items, so one position indexes both.
     */
    private List<History> histories;
    private RecyclerView recyclerView;
    private HistoryItineraryRecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BusUiProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root of the inflated layout is the RecyclerView itself, so it is cast and returned
        // directly.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_foldable, container, false);
        return recyclerView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading here rebuilds the list each time the fragment returns to the foreground.
        updateList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        BusUiProvider.getInstance().unregister(this);
    }

    /**
     * Update the list
     * @throws IllegalStateException
     */
    public void updateList() throws IllegalStateException
    {
        // Does nothing unless the fragment is resumed, so calls made at any other time are
        // ignored.
        if (isResumed())
        {
            database = TelsaVelDatabase.getInstance(getActivity());
            HistoryDB historyDB = database.getHistoryDB();
            histories = historyDB.getHistoriesByType(HistoryType.TYPE_ITINERARY);
            // Only the HistoryDB is closed here; the database itself stays open until onDetach.
            historyDB.close();
            // With no itinerary history the existing adapter, if any, is left in place.
            if (histories != null && histories.size() > 0)
            {
                adapter = new HistoryItineraryRecyclerViewAdapter(getActivity(), getItiElementsFromHistories(histories));
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                // updateList runs on every resume, so the decoration is added only when none
                // exists, keeping decorations from stacking up.
                if (recyclerView.getItemDecorationCount() == 0)
                {
                    recyclerView.addItemDecoration(new SimpleItemDecoration(getContext()));
                }
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Extract iti elements from input histories
     * @param histories
     * @return list of iti elements
     */
    private List<ItiElements> getItiElementsFromHistories(List<History> histories)
    {
        // One ItiElements per History, in the same order, keeping positions aligned with the
        // histories field.
        ArrayList<ItiElements> itiElements = new ArrayList<>();
        for (History history : histories)
        {
            itiElements.add(history.getItiElements());
        }
        return itiElements;
    }

    /**
     * Handle click on item of the list
     * @param event
     */
    public void onEvent(OnHistoryItemClickEvent event)
    {
        // Position of the clicked view in the adapter
        int itemPosition = recyclerView.getChildAdapterPosition(event.getView());
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the view is no longer
        // bound; that case ends up in the catch below.
        displayHistoryItemOnMap(itemPosition);
    }

    /**
     * Drop all history
     * @param event
     */
	public void onEvent(ValidateSuppressOfHistoryEvent event)
	{
        // adapter stays null until the first non-empty load, so a suppress event before then
        // changes nothing.
        if (adapter != null)
        {
            adapter.clear();
        }
	}

    /**
     * Try to display item
     * @param position
     */
    private void displayHistoryItemOnMap(int position)
    {
        try
        {
            // An out-of-range position or a null histories list throws here; any exception is
            // caught and only logged, so no event is posted.
            History history = histories.get(position);
            BusUiProvider.getInstance().post(new OnItinerarySelectedEvent(history.getItiElements()));
        }
        catch (Exception e)
        {
            MLog.d(TAG, "displayHistoryItemOnMap - Array index out of bounds");
        }

    }

    @Override
    public IDisplayConf getDisplayConf()
    {
        // This display has no configuration: it returns null here and loadDisplayConf ignores what
        // it is given.
        return null;
    }

    @Override
    public void loadDisplayConf(IDisplayConf conf)
    {
    }
}
