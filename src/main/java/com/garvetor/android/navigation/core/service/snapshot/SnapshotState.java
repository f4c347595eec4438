/*
 * Phases of a snapshot, chosen by SnapshotStateCalculator.
 */
package com.garvetor.android.navigation.core.service.snapshot;

public enum SnapshotState {

	STARTING, RUNNING, FINISHING, STAGING;
	
}
