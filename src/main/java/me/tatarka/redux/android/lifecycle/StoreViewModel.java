package me.tatarka.redux.android.lifecycle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import me.tatarka.redux.SimpleStore;

/**
 * A {@link ViewModel} which contains the {@link SimpleStore} and {@link SimpleStore#getState()}
 * {@link LiveData}. You can extend it to provide easy access to view what you need to include
 * custom mappings.
 */
public abstract class StoreViewModel<S, SR extends SimpleStore<S>> extends ViewModel {

    /**
     * The store is fixed at construction, and both accessors read through this delegate.
     */
    private final StoreViewModelDelegate<S, SR> delegate;

    public StoreViewModel(SR store) {
        delegate = new StoreViewModelDelegate<>(store);
    }

    /**
     * @return the {@link SimpleStore}
     */
    public final SR getStore() {
        return delegate.store;
    }

    /**
     * @return the {@link LiveData} of the result of {@link SimpleStore#getState()}
     */
    public LiveData<S> getState() {
        // Unlike getStore(), this is not final, so subclasses can override it to expose mapped
        // state.
        return delegate.getState();
    }
}
