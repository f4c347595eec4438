/*
 * Ties an AppStore to an Android lifecycle ViewModel, so the store and its middleware chain live
 * as long as that ViewModel.
 */
package com.telsavel.android.viamichelinmobile.global;

import android.app.Application;

import com.telsavel.android.viamichelinmobile.state.AppState;

import me.tatarka.redux.android.lifecycle.StoreAndroidViewModel;

public class AppViewModel extends StoreAndroidViewModel<AppState, AppStore> {

    /**
     * Each construction of this ViewModel builds a fresh AppStore from the Application.
     */
    public AppViewModel(Application application) {
        super(application, new AppStore(application));
    }
}
