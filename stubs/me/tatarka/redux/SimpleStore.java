/*
 * Stand-in for redux-core's SimpleStore (me.tatarka.redux 0.11, not served by a registry):
 * holds the state and tells its listeners of each new one.
 */
package me.tatarka.redux;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleStore<S> {

    public interface Listener<S> {
        void onNewState(S state);
    }

    private volatile S state;
    private final List<Listener<S>> listeners = new CopyOnWriteArrayList<>();

    public SimpleStore(S initialState) {
        this.state = initialState;
    }

    public S getState() {
        return state;
    }

    public void setState(S newState) {
        state = newState;
        for (Listener<S> listener : listeners) {
            listener.onNewState(newState);
        }
    }

    public void addListener(Listener<S> listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener<S> listener) {
        listeners.remove(listener);
    }
}
