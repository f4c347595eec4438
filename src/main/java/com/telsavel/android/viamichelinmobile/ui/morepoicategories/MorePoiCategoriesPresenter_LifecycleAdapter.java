/*
 * Maps lifecycle events of an owner onto a MorePoiCategoriesPresenter: ON_START renders state to
 * the UI, ON_STOP stops it and ON_DESTROY hides categories. Other events do nothing, and each
 * matched branch returns, so one event invokes at most one method.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated code!
 */
public class MorePoiCategoriesPresenter_LifecycleAdapter implements GeneratedAdapter {

    final MorePoiCategoriesPresenter mReceiver;

    MorePoiCategoriesPresenter_LifecycleAdapter(MorePoiCategoriesPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass is skipped because the presenter has only event-specific handlers.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // A null logger means the method is called directly; a present logger can refuse, and
            // then the presenter method is skipped.
            if (!hasLogger || logger.approveCall("renderStateToUI", 1)) {
                this.mReceiver.renderStateToUI();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("hideCategories", 1)) {
                this.mReceiver.hideCategories();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                this.mReceiver.stop();
            }
            return;
        }
    }
}
