/*
 * Base for point-of-interest markers that adds no state of its own. It can be built from either a
 * LatLng or a VMGeoPosition, and it decides how the marker is drawn from its group flag.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import androidx.annotation.NonNull;

import com.garvetor.poi.vm.business.VMGeoPosition;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.GroupMTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.SimpleMTPMarker;

public abstract class PoiMarker extends MapAnnotationMarker {

    public PoiMarker(LatLng position) {
        super(position);
    }

    public PoiMarker(VMGeoPosition position) {
        super(position);
    }

    /**
     * A group marker gets a GroupMTPMarker and a single one gets a SimpleMTPMarker. isGroup is
     * read when this runs, so the group flag has to be set before then.
     */
    @Override @NonNull protected MTPMarker createMTPMarker() {
        return isGroup() ? new GroupMTPMarker(this) : new SimpleMTPMarker(this);
    }

}
