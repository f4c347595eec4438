/*
 * Extends the library pod request with an ad-in-map category. It installs an APIFrontPodVMParser
 * for responses and adds the ad-in-map database id to the requested database list when the type
 * bitmask includes that category. Building one also resets the static ad-in-map id shared by every
 * APIFrontPodVMParser.
 */
package com.telsavel.android.viamichelinmobile.network.request;

import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.libvmapiclient.business.APIPod;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPodRequest;
import com.telsavel.android.viamichelinmobile.network.parser.APIFrontPodVMParser;

import java.util.List;

public class APIFrontPodVMRequest<T extends APIPod> extends APIFrontPodRequest<T> {
	/**
	 * Bit flag tested against the request type; a type of 0x0081, for example, includes ad-in-map.
	 */
	public static final int VMFrontServerPodTypeAdinmap			= 0x0080;

	private final String poiAdinmapDataBaseId;
	
	public APIFrontPodVMRequest(APIFrontPodParser.APIFrontPodParserPodProvider<T> podProvider, APIGeoPoint topLeftCorner, APIGeoPoint bottomRightCorner,
			int pZoomLevel, int pType, String poiAdinmapDataBaseId, String adinmapPodDatabaseid) {
		super(podProvider, topLeftCorner, bottomRightCorner, pZoomLevel, pType);
		// Replaces the parser installed by the superclass constructor, so responses are decoded
		// with the ad-in-map type mapping.
		setResponseParser(new APIFrontPodVMParser<T>(podProvider, adinmapPodDatabaseid));
		
		this.poiAdinmapDataBaseId = poiAdinmapDataBaseId;
	}
	
    @Override
    public List<String> getTypeArgStr() {
        List<String> poiDBList = super.getTypeArgStr();
        // Appends to whatever list the superclass returns, so the ad-in-map id is added after the
        // standard database ids.
        if ((type & VMFrontServerPodTypeAdinmap) == VMFrontServerPodTypeAdinmap) {
            poiDBList.add(poiAdinmapDataBaseId);
        }
        return poiDBList;
    }
}
