/*
 * Specialises the single-address engine for the user's saved work address. Each search first
 * reloads that address from favourite storage on the scheduler, then on the Android main thread
 * swaps it in and runs the inherited matching. When storage yields nothing, a placeholder labelled
 * with the work string and with no location is used, so the label alone can still match. A load
 * error is logged and reported, and the listener is not called. The subscription is kept so
 * cancelSearch can dispose a pending load.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.content.Context;

import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.WorkAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.WorkBundle;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class WorkEngine extends SingleAddressEngine<WorkAddress> {
    private static final String TAG = WorkEngine.class.getCanonicalName();

    private Context ctx;
    /**
     * Set to the IO scheduler in the constructor; protected and assignable so a subclass can run
     * the storage read elsewhere.
     */
    protected Scheduler scheduler;
    protected FavouriteStorage favouriteStorage;

    WorkEngine(WorkAddress address, Context context) {
        super(address);
        this.ctx = context;
        this.favouriteStorage = new FavouriteStorage(this.ctx);
        this.scheduler = Schedulers.io();
    }

    public static WorkEngine create(Context context) {
        // Starts with a null location; each search replaces this address with the stored one.
        return new WorkEngine(new WorkAddress(context.getString(R.string.work), null ), context);
    }

    @Override
    public void search(final String address, WeakReference<AddressSearchListener> listener) {
        subscription = this.favouriteStorage.getWorkAddress()
                .map(userAddress -> new WorkAddress(this.ctx.getString(R.string.work), LocationUtils.convertToGeocodedLocation(userAddress)))
                .defaultIfEmpty(new WorkAddress(this.ctx.getString(R.string.work), null))
                .subscribeOn(this.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(workAddress -> {
                            // Must precede the super call, because the base search matches against
                            // this.address.
                            this.address = workAddress;
                            super.search(address, listener);
                        },
                        error -> VmLogKt.logErrorAndReportToCrashlytics(TAG, "Failed to retrieve Work", error)
                );
    }

    @Override
    protected AddressBundle<WorkAddress> createAddressBundle(List<WorkAddress> results) {
        return new WorkBundle(results);
    }
}
