package com.garvetor.android.navigation.core.service.flow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlowFactory {

    /**
     * Base abstract class used for managing a service step in the downloader flow factory.
     */
    public static abstract class Step {

        /**
         * This is the owning Flow's live map, shared by every step of that flow. Successors
         * registered after this step was built are still found.
         */
        private Map<String, Map<Boolean, Step>> flowSteps;
        private String stepName;

        /**
         * Protected constructor
         * Must set the FlowSteps so the factory can pass it if needed.
         */
        protected Step(Map<String, Map<Boolean, Step>> flowSteps) {
            // Uses the runtime class name so lookups match the key written by
            // Flow.addStep(step.getName()).
            this.stepName = this.getClass().getName();
            this.flowSteps = flowSteps;
        }

        /**
         * The core of the FlowStep.
         * Will generate the step result which will influence the choice of the next step in {@link #createNextStep(Boolean)}.
         */
        public Boolean processStep(FlowState flowState) {
            // Add current Step for debug purpose
            flowState.addStep(this);

            // Return true to look for the next step on Positive condition
            // Return false to look for the next step on Negative condition
            // Return null to stop processing Stepper
            return null;
        }

        /**
         * Gives the next Step to be executed
         */
        public Step createNextStep(Boolean lastStepResponse) {
            // Stays null when this step's class has no entry or has no successor for the result.
            // Either case ends processSteps.
            Step nextStep = null;

            // Retrieve all the next steps that can be parsed from the current step name
            if (flowSteps.containsKey(stepName)) {
                Map<Boolean, FlowFactory.Step> currentStepWay = flowSteps.get(stepName);
                try {
                    // Find the next step
                    nextStep = currentStepWay.get(lastStepResponse);
                } catch (IndexOutOfBoundsException e) {

                }
            }
            return nextStep;
        }
    }

    /**
     * Abstract FlowState class
     */
    public static abstract class FlowState {
        protected List<Step> steps;

        protected FlowState() {
            steps = new ArrayList<>();
        }

        /**
         * Add steps
         */
        public void addStep(Step step) {
            steps.add(step);
        }
    }

    /**
     * Base flow linking each step class to its next steps
     */
    public static abstract class Flow {

        private final Map<String, Map<Boolean, FlowFactory.Step>> flowSteps;

        protected Flow() {
            flowSteps = new HashMap<>();
        }

        /**
         * Launch the flow and returns a state consisting of all the steps processed
         *
         * @return The processed steps
         */
        public abstract FlowState processWork();


        /**
         * Enter the flow by processing the current step and looking for the next step.
         * <p/>
         * WARNING : This methods lock UI thread. So we advise you call this method into an AsyncTask or IntentService
         *
         * @param step First step to be executed
         * @param flowState container keeping information associated with the service
         */
        protected void processSteps(Step step, FlowState flowState) {

            // The loop ends only through a null successor. The step graph must reach a step with
            // no entry, or a step returning null, or it never terminates.
            Step currentStep = step;
            boolean continueLoop = true;
            while (continueLoop) {
                Boolean result = currentStep.processStep(flowState);
                currentStep = currentStep.createNextStep(result);
                // Stop loop if the next step does not exist
                continueLoop = (currentStep != null);
            }
        }

        /**
         * Getter for {@link #flowSteps}
         */
        public Map<String, Map<Boolean, FlowFactory.Step>> getFlowSteps() {
            // Returns the live map, not a copy. Steps built with it see entries added later.
            return flowSteps;
        }

        /**
         * Add step to the list
         */
        public void addStep(Class<? extends Step> step, Map<Boolean, Step> nextSteps) {
            // One entry per class name. Registering the same class again replaces its successors.
            flowSteps.put(step.getName(), nextSteps);
        }
    }

}
