/*
 * Turns a navigation Snapshot into the ViewModel type that its paired view displays.
 */
package com.telsavel.android.viamichelinmobile.guidance;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;

public interface Controller<V extends ViewModel, S extends Snapshot> {

    V getViewModel(S model);
}
