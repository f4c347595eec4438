/*
 * Bottom-sheet panel that shows either a map marker's information or detailed POI data, and
 * remembers the last shown object and the marker's POI id. As an IDisplay it exports its state as
 * a BottomSheetConf of visibility, data and id. It restores from such a conf by calling the same
 * show methods, so a saved panel comes back with the same content. Drawing is done by visitors
 * that the shown object accepts.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.BottomSheetConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.poi.poipanel.infoview.InformationViewPanelVisitor;

public class PoiPanelView extends RelativeLayout implements IDisplay {

    /**
     * Set only by showMarkerInformation and cleared by resetId; showMPMDetails leaves it alone, so
     * the id still matches the tapped marker after details arrive.
     */
    private String id;
    private Object data;

    public PoiPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PoiPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiPanelView(Context context) {
        this(context, null);
    }


    @Override
    public IDisplayConf getDisplayConf() {
        BottomSheetConf bottomSheetConf = new BottomSheetConf(getVisibility() == VISIBLE);
        bottomSheetConf.setData(data);
        bottomSheetConf.setId(id);
        return bottomSheetConf;
    }

    @Override
    public void loadDisplayConf(IDisplayConf displayConf) {
        // A null or invisible conf hides the panel and clears the id, so the next tap on any
        // marker reloads it.
        if (displayConf != null && displayConf.isVisible()) {
            setVisibility(VISIBLE);
            refreshPanelView(displayConf);
        } else {
            setVisibility(INVISIBLE);
            resetId();
        }
    }

    private void refreshPanelView(IDisplayConf displayConf) {
       // A conf of another type, or one with no data, only makes the panel visible and leaves the
       // current content in place.
       BottomSheetConf bottomSheetConf = displayConf instanceof BottomSheetConf ?
               (BottomSheetConf) displayConf : null;
       if (bottomSheetConf != null && bottomSheetConf.getData() != null) {
           // Data of any other type is ignored; MPMPoiDetails is checked first, then
           // MapAnnotationMarker.
           if (bottomSheetConf.getData() instanceof MPMPoiDetails){
               MPMPoiDetails poiDetails = (MPMPoiDetails) bottomSheetConf.getData();
               showMPMDetails(poiDetails);
           } else if (bottomSheetConf.getData() instanceof MapAnnotationMarker) {
               MapAnnotationMarker annotationMarker = (MapAnnotationMarker) bottomSheetConf.getData();
               showMarkerInformation(annotationMarker);
           }
       }
    }

    public void showMarkerInformation(MapAnnotationMarker annotationMarker) {
        data = annotationMarker;
        id = annotationMarker.getPoiId();
        InformationViewPanelVisitor informationViewPanelVisitor = new InformationViewPanelVisitor();
        annotationMarker.accept(informationViewPanelVisitor);
        informationViewPanelVisitor.showInformation(this);

    }
    public void showMPMDetails(MPMPoiDetails object) {
        data = object;
        DetailMPMPoiPanelVisitor detailMPMPoiPanelVisitor = new DetailMPMPoiPanelVisitor();
        object.accpet(detailMPMPoiPanelVisitor);
        detailMPMPoiPanelVisitor.showDetails(this);

    }

    public String getPoiId() {
       return id;
    }

    public void resetId() {
        // Clears only the id; data is kept, so an exported conf still carries the last shown
        // object.
        id = null;
    }
}
