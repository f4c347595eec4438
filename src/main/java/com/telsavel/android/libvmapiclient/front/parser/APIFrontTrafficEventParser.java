/*
 * Parses traffic events by reusing the guidance parser on the same reply and keeping only the
 * steps of the traffic-event kind, typed as TrafficEventInstruction.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APIGuidanceInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.StepType;
import com.telsavel.android.libvmapiclient.business.manoeuvre.TrafficEventInstruction;

import java.util.List;

public class APIFrontTrafficEventParser extends APIRestResponseParser<List<TrafficEventInstruction>> {
   protected static final String ERROR = "error";
   protected static final String CONTENT = "content";

   @Override
   protected List<TrafficEventInstruction> handleResponseJSONObject(Object inJsonObject) throws Exception {
      // A new guidance parser is built on each call, so no state is shared between parses; any
      // error or format check it applies propagates unchanged.
      APIFrontGuidanceParser parser = new APIFrontGuidanceParser();
      APIGuidanceInstruction apiGuidanceInstruction = parser.handleResponseJSONObject(inJsonObject);
      // Filters the parsed guidance to steps of type EvenementTrafic, casting each through
      // TrafficEventInstruction.class.
      return apiGuidanceInstruction.getInformationByStepType(StepType.EvenementTrafic, TrafficEventInstruction.class);
   }
}
