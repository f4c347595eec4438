/*
 * Base for recalculation policies. Subclasses call the shared checks from shouldRecalculate, and
 * those checks record a cause and a background flag across calls for callers to read afterwards.
 */
package com.garvetor.android.navigation.core.service.recalcul;

import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;

public abstract class RecalculationHandler {

	public static final int MAX_OUT_OF_ROAD = 3;
	/**
	 * 5 km/h converted to metres per second, about 1.39.
	 */
	public static final double SIGNIFICANT_SPEED_IN_METER_PER_SECONDS = 5.0 * 1000.0 / 3600.0;
	
	public static enum Cause{
		OUT_OF_GRAPH, SECONDARY_BRANCH, TIMER, NEAR_END_OF_LAST_MAIN_BRANCH, NONE;
	}
	
	protected int outOfRoadCount = 0;
	protected boolean inBackground = true;
	protected Cause cause = Cause.NONE;
	
	public abstract boolean shouldRecalculate(Tree tree, TreePosition position);

	public boolean inBackground() {
		return inBackground;
	}
	
	public Cause getCause() {
		return cause;
	}
	
	/**
	 * Every call overwrites inBackground. The cause is only set to TIMER on expiry and is never
	 * reset here.
	 */
	protected boolean isResponseExpired(long expirationTime, long currentTime) {
		boolean isInBackground = currentTime > expirationTime;
		if (isInBackground) {
			cause = Cause.TIMER; 
		}
		inBackground = isInBackground;
		return inBackground;
	}

	/**
	 * The counter persists between calls: OUT increments it, IN resets it, and other statuses
	 * leave it unchanged. The third OUT with no IN in between triggers, and the check keeps
	 * triggering until an IN arrives.
	 */
	protected boolean isOutOfTree(TreePosition position) {
		if (position.getStatus() == TreePosition.Status.OUT) {
			outOfRoadCount++;
		} else if (position.getStatus() == TreePosition.Status.IN) {
			outOfRoadCount = 0;
		}
		
		if (outOfRoadCount >= MAX_OUT_OF_ROAD) {
			cause = Cause.OUT_OF_GRAPH;
			inBackground = false;
			return true;
		} 
		return false;
	}
}
