/*
 * Marks a route step and carries the step's TravelRequestOption inside the marker's extras data.
 * The constructor wraps the option with Parceler and stores it, and getTravelOption unwraps what
 * getData returns. The marker is drawn with MTPMarkerWithCharacter rather than a plain or group
 * marker.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarkerWithCharacter;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;

import org.parceler.Parcels;

@SuppressLint("ParcelCreator")
public class StepMarker extends MapAnnotationMarker {

    /**
     * The option is stored right after the base constructor, so every StepMarker holds extras from
     * the moment it is created.
     */
    public StepMarker(LatLng latLng, TravelRequestOption<MTPLocation> traveloption) {
        super(latLng);
        setTraveloption(traveloption);
    }

    @Override public void accept(MapMarkerVisitor visitor) {
        visitor.visit(this);
    }

    @NonNull @Override protected MTPMarker createMTPMarker() {
        return new MTPMarkerWithCharacter(this);
    }

    /**
     * Parcels.wrap turns the generic option into a Parcelable, which is the form setExtrasData
     * takes.
     */
    private void setTraveloption(TravelRequestOption<MTPLocation> traveloption) {
        Parcelable parcelable = Parcels.wrap(traveloption);
        super.setExtrasData(parcelable);
    }

    /**
     * Reads back through getData, so a later setExtrasData call with other data would change what
     * this returns.
     */
    public TravelRequestOption<MTPLocation> getTravelOption() {
        return Parcels.unwrap(super.getData());
    }
}
