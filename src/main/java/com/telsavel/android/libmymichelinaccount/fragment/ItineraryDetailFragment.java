/*
 * Shows the departure and arrival addresses of a saved itinerary. newInstance stores the itinerary
 * in the arguments under "itinerary", onCreate reads it back, onCreateView inflates the layout,
 * and onActivityCreated fills one text view for each end of the trip. onActivityCreated uses the
 * departure and arrival without null checks, so the itinerary passed in must have both.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;

public class ItineraryDetailFragment extends Fragment {
    
    private static final String TAG = ItineraryDetailFragment.class.getSimpleName();
    
    /**
     * Set in onCreate from the arguments and read in onActivityCreated, which runs later.
     */
    private APIFavoriteItinerary apiFavoriteItinerary;

    public static ItineraryDetailFragment newInstance(APIFavoriteItinerary apiFavoriteItinerary) {
        ItineraryDetailFragment newFragment = new ItineraryDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("itinerary", apiFavoriteItinerary);
       newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than from a field passed in lets the itinerary survive
        // the fragment being recreated.
        apiFavoriteItinerary = getArguments().getParcelable("itinerary");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View myFragmentView = inflater.inflate(R.layout.add_new_favorite_fragment, container, false);

        return myFragmentView;

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        TextView tv_departure_address = (TextView) getView().findViewById(R.id.departure);
        
        String adressLineDep = this.apiFavoriteItinerary.getDeparture().getAddressLine();
        String cityAdressLineDep = this.apiFavoriteItinerary.getDeparture().getCityAddressLine();
        
        // The city line is set first and the address line is appended. City "Lyon" with address "1
        // rue X" gives "Lyon,\n1 rue X"; an address alone gives "1 rue X"; with neither, the view
        // keeps the layout's text.
        if(cityAdressLineDep!=null && cityAdressLineDep.length()>0)
            tv_departure_address.setText(cityAdressLineDep);
        
        // The address line is appended to the view's text, after ",\n" only when it already has text.
        if(adressLineDep!=null && adressLineDep.length()>0){
            if(tv_departure_address.getText()!=null && tv_departure_address.getText().length()>0)
                tv_departure_address.setText(tv_departure_address.getText() + ",\n");
            tv_departure_address.setText(tv_departure_address.getText() + adressLineDep);
        }
        
        
        
        TextView tv_arrival_address = (TextView) getView().findViewById(R.id.arrival);
        
        // The departure variables are reused for the arrival, which follows the same
        // city-then-address rule.
        adressLineDep = this.apiFavoriteItinerary.getArrival().getAddressLine();
        cityAdressLineDep = this.apiFavoriteItinerary.getArrival().getCityAddressLine();
        
        if(cityAdressLineDep!=null && cityAdressLineDep.length()>0)
            tv_arrival_address.setText(cityAdressLineDep);
        
        if(adressLineDep!=null && adressLineDep.length()>0){
            if(tv_arrival_address.getText()!=null && tv_arrival_address.getText().length()>0)
                tv_arrival_address.setText(tv_arrival_address.getText()  + ",\n");
            tv_arrival_address.setText(tv_arrival_address.getText() + adressLineDep);
        }

        
        
        
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    
    
}
