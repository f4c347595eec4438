package com.telsavel.android.libvmapiclient.business.manoeuvre;

/**
 * Information of a step of the route ("I_ST"); it carries the base position and distances only.
 */
public class StepInstruction extends InformationInstruction {

	public static final StepType STEP_TYPE = StepType.StepInstruction;

	public StepInstruction() {
		super();
	}

	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}
}
