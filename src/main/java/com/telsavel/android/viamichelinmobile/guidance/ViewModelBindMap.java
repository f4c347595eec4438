/*
 * Pairs each NavigationView with the Controller that builds its ViewModel from a Snapshot. It
 * refreshes every paired view from one snapshot on request.
 */
package com.telsavel.android.viamichelinmobile.guidance;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.telsavel.android.viamichelinmobile.guidance.fragments.NavigationView;

import java.util.HashMap;
import java.util.Map;

public class ViewModelBindMap<S extends Snapshot> {

    private HashMap<NavigationView<? extends ViewModel>, Controller<? extends ViewModel, S>> map = new HashMap<>();

    /**
     * The shared type V ties the view and controller together, so the raw update call below
     * receives a view model of the view's own type. Putting the same view again replaces its
     * controller.
     */
    public <V extends ViewModel> void put(NavigationView<V> view, Controller<V, S> controller) {
        map.put(view, controller);
    }

    public void clear() {
        map.clear();
    }

    /**
     * Each call asks every controller for a new view model from the same snapshot. Views are
     * updated in HashMap order, which is unspecified, and an empty map does nothing.
     */
    public void updapeViews(S snapshot) {
        for (Map.Entry<NavigationView<? extends ViewModel>, Controller<? extends ViewModel, S>> entry : map.entrySet()) {
            Controller<? extends ViewModel, S> controller = entry.getValue();
            ViewModel vm = controller.getViewModel(snapshot);
            NavigationView v = entry.getKey();
            v.update(vm);
        }
    }
}
