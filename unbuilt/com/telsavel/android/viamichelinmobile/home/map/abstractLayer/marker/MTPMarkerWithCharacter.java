/*
 * Concrete MTPMarker subtype with no behaviour of its own; its constructor passes the view options
 * straight up.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker;

import com.mapbox.mapboxsdk.annotations.BaseMarkerViewOptions;

public class MTPMarkerWithCharacter extends MTPMarker {

    public MTPMarkerWithCharacter(BaseMarkerViewOptions baseMarkerViewOptions) {
        super(baseMarkerViewOptions);
    }
}
