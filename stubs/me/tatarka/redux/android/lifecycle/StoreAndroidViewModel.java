/*
 * Stand-in for redux-android-lifecycle's StoreAndroidViewModel (me.tatarka.redux 0.11, not served
 * by a registry): the AndroidViewModel twin of the tree's StoreViewModel.
 */
package me.tatarka.redux.android.lifecycle;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import me.tatarka.redux.SimpleStore;

public abstract class StoreAndroidViewModel<S, SR extends SimpleStore<S>> extends AndroidViewModel {

    private final StoreViewModelDelegate<S, SR> delegate;

    public StoreAndroidViewModel(Application application, SR store) {
        super(application);
        delegate = new StoreViewModelDelegate<>(store);
    }

    public final SR getStore() {
        return delegate.store;
    }

    public LiveData<S> getState() {
        return delegate.getState();
    }
}
