/*
 * One row of the itinerary form: inflates its layout, binds its child views, and stores the index
 * and location the form assigns to it. Tapping the address posts a StepViewClickEvent with those
 * two values on the UI bus, so the form must keep them current, including after drag swaps.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.StepViewClickEvent;

public class ItineraryStepView extends RelativeLayout {

    @Bind(R.id.ic_drag)
    View        dragGrip;

    @Bind(R.id.iti_location_address_text)
    Button      adressText;
    
    @Bind(R.id.iti_location_step_text)
    TextView   stepLabel;
    
    @Bind(R.id.step_img_poi)
    ImageView   imgPoi;
    
    /**
     * Index in the form's location list; the form sets it on creation and on swaps, and it is read
     * only when building the click event.
     */
    private int position;
    private MTPLocation mtpLocation;
   

    public ItineraryStepView(final Context context) {
        this(context, null);
    }

    public ItineraryStepView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItineraryStepView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Inflated with attach set to true, so the layout's views become children here before
        // binding looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_travel_step, this, true);
        
        ButterKnife.bind(this);

    }


	@OnClick(R.id.iti_location_address_text)
    public void onClickLocationAdressText(final View locationAdressText) {
		BusUiProvider.getInstance().post(new StepViewClickEvent(position, getMtpLocation()));
    }


	public void setPosition(final int position) {
		this.position = position;
	}
	

	public void setMtpLocation(final MTPLocation mtpLocation) {
		this.mtpLocation = mtpLocation;
	}

	public MTPLocation getMtpLocation() {
		return mtpLocation;
	}
    
}
