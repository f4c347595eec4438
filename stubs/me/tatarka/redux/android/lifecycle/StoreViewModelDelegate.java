/*
 * Stand-in for redux-android-lifecycle's StoreViewModelDelegate (me.tatarka.redux 0.11, not served
 * by a registry): holds the store and a LiveData that follows its state.
 */
package me.tatarka.redux.android.lifecycle;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import me.tatarka.redux.SimpleStore;

class StoreViewModelDelegate<S, SR extends SimpleStore<S>> {

    final SR store;
    private final StoreLiveData<S> state;

    StoreViewModelDelegate(SR store) {
        this.store = store;
        this.state = new StoreLiveData<>(store);
    }

    LiveData<S> getState() {
        return state;
    }

    private static class StoreLiveData<S> extends LiveData<S> implements SimpleStore.Listener<S> {
        private final SimpleStore<S> store;

        StoreLiveData(SimpleStore<S> store) {
            this.store = store;
            setValue(store.getState());
        }

        @Override
        protected void onActive() {
            store.addListener(this);
            if (getValue() != store.getState()) {
                setValue(store.getState());
            }
        }

        @Override
        protected void onInactive() {
            store.removeListener(this);
        }

        @Override
        public void onNewState(S state) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(state);
            } else {
                postValue(state);
            }
        }
    }
}
