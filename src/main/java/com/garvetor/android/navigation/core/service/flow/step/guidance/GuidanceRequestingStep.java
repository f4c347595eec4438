/*
 * Sends a guidance request through the downloader as a flow step. RequestingStep supplies the
 * shared request handling, and doRequest is overridden to pick the request type. The state's
 * shouldUseNavigationDownloader answer decides two things: Navigation instead of Itinerary as the
 * request type, and, after the parent step has run, whether the service state becomes
 * REQUESTING_IN_BACKGROUND.
 */
package com.garvetor.android.navigation.core.service.flow.step.guidance;

import android.location.Location;

import com.garvetor.android.navigation.core.service.downloader.GuidanceRequestOptions;
import com.garvetor.android.navigation.core.service.downloader.GuidanceRequestType;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.state.GuidanceServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.step.RequestingStep;

import java.util.Map;

/**
 * See {@link FlowFactory}. This flow step creates a request using the downloader. Depending of the
 * {@link GuidanceServiceFlowState#shouldUseNavigationDownloader} result, we have to adapt the
 * request to the downloader.
 *
 */
public class GuidanceRequestingStep extends RequestingStep {

  public GuidanceRequestingStep(Map<String, Map<Boolean, FlowFactory.Step>> decisionSteps) {
    super(decisionSteps);
  }

  @Override public Boolean processStep(FlowFactory.FlowState flowState) {
    // The parent's result is kept and returned unchanged; this override only adds the state change
    // below.
    Boolean continueFlow = super.processStep(flowState);
    GuidanceServiceFlowState guidanceServiceFlowState = (GuidanceServiceFlowState) flowState;
    if (guidanceServiceFlowState.shouldUseNavigationDownloader()) {
      // This is set after the parent step has run, so it replaces any service state the parent
      // left on the flow state.
      guidanceServiceFlowState.setState(BaseServiceFlowState.ServiceState.REQUESTING_IN_BACKGROUND);
    }
    return continueFlow;
  }

  @Override protected void doRequest(BaseServiceFlowState baseServiceFlowState,
      Location locationToRequest) {
    GuidanceServiceFlowState guidanceServiceFlowState =
        (GuidanceServiceFlowState) baseServiceFlowState;

    // Itinerary is the default and is replaced by Navigation only when
    // shouldUseNavigationDownloader is true.
    GuidanceRequestType guidanceRequestType = GuidanceRequestType.Itinerary;

    if (guidanceServiceFlowState.shouldUseNavigationDownloader()) {
      guidanceRequestType = GuidanceRequestType.Navigation;
    }

    // The request carries the location chosen by the caller, the travel request options from the
    // state, the chosen type and a literal true flag.
    guidanceServiceFlowState.getDownloader()
        .doRequest(new GuidanceRequestOptions(locationToRequest,
            guidanceServiceFlowState.getTravelRequestOption(), guidanceRequestType, true));
  }
}
