/*
 * Configures a single-itinerary request for guidance. The constructor sets the request type to
 * GUIDANCE and wraps the caller's listener with a GuidanceParser, whose result is a list of
 * maneuvers followed by informations.
 */
package com.garvetor.android.itinerary.request;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.parameter.MITRequestType;
import com.garvetor.android.itinerary.listener.GuidanceListener;
import com.garvetor.android.itinerary.listener.ItiResponseListener;
import com.garvetor.android.itinerary.parser.GuidanceParser;

import java.util.List;

public class GuidanceRequestBuilder extends SingleItineraryRequestBuilder<GuidanceRequestBuilder> {

	public GuidanceRequestBuilder(GuidanceListener listener) {
		
		setRequestType(MITRequestType.GUIDANCE);
        ItiResponseListener<Object, List<MITBaseInstruction>> guidanceListener = new ItiResponseListener<Object, List<MITBaseInstruction>>(listener,new GuidanceParser());
        setListener(guidanceListener);
		setClazz(Object.class);
		
	}
}
