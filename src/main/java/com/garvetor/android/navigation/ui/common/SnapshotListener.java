/*
 * Callback contract that receives a snapshot typed as a Snapshot subtype T.
 */
package com.garvetor.android.navigation.ui.common;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;

public interface SnapshotListener<T extends Snapshot> {

	void updateWithSnapshot(T snapshot);
}
