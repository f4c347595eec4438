/*
 * Sends a roaming request through the flow state's downloader. RequestingStep supplies the
 * surrounding flow logic, and only doRequest is overridden. The request is built from the location
 * alone, with no travel options.
 */
package com.garvetor.android.navigation.core.service.flow.step.roaming;

import android.location.Location;

import com.garvetor.android.navigation.core.service.downloader.RoamingRequestOptions;
import com.garvetor.android.navigation.core.service.flow.FlowFactory;
import com.garvetor.android.navigation.core.service.flow.state.BaseServiceFlowState;
import com.garvetor.android.navigation.core.service.flow.step.RequestingStep;

import java.util.Map;

/**
 * See {@link FlowFactory}. This flow step creates a request using the downloader.
 *
 */
public class RoamingRequestingStep extends RequestingStep {

  public RoamingRequestingStep(Map<String, Map<Boolean, FlowFactory.Step>> decisionSteps) {
    super(decisionSteps);
  }

  @Override protected void doRequest(BaseServiceFlowState baseServiceFlowState,
      Location locationToRequest) {
    // Only the location passed in by the parent step is used; nothing else is read from the flow
    // state.
    baseServiceFlowState.getDownloader().doRequest(new RoamingRequestOptions(locationToRequest));
  }
}
