/*
 * Shows the signed-in user's favorite itineraries, or a panel offering to connect or sign up when
 * the account manager holds no account. onCreate() registers the fragment on the UI bus and builds
 * the account facade. onCreateView() binds the views and attaches an empty list adapter. Each
 * onResume() either starts a fresh favorites fetch, delivered on the main thread to a
 * FavoriteObserver, or shows the unconnected panel. onPause() cancels that subscription, and
 * onDestroy() unregisters from the bus. A bus click event maps the clicked row to its itinerary
 * and posts it for display.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvetor.android.navigation.ui.common.fragment.LifeCycleFragment;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity;
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.itinerary.favorite.business.OnFavoriteItemClickEvent;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.ItiElementsRecyclerViewAdapter;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.events.OnItinerarySelectedEvent;
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FavoriteItineraryFragment extends LifeCycleFragment implements IDisplay {

    public static final String TAG = FavoriteItineraryFragment.class.getName();
    /**
     * Request codes for the connection and sign-up screens.
     */
    public static final int CONNECTION_REQUEST_CODE = 10;
    public static final int SIGN_UP_REQUEST_CODE = 20;

    @Bind(R.id.favorite_unconnected_user)
    View favoriteUnconnectedUserView;

    @Bind(R.id.favorite_error)
    View favoriteErrorView;

    @Bind(R.id.favorite_list)
    RecyclerView favoriteRecyclerView;

    private MMAFacade mmaFacade;
    private FavoriteItineraryRecyclerViewAdapter itiElementsRecyclerViewAdapter;
    private Subscription favoriteSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_itinerary_favorite, container, false);
        ButterKnife.bind(this, fragmentView);
        initializeRecyclerView();
        return fragmentView;
    }

    private void initializeRecyclerView() {
        final Context context = getContext();

        // Starts with an empty list; rows only appear when a fetch delivers data in onNext.
        this.itiElementsRecyclerViewAdapter = new FavoriteItineraryRecyclerViewAdapter(context, new ArrayList<>());

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        favoriteRecyclerView.setLayoutManager(linearLayoutManager);
        favoriteRecyclerView.addItemDecoration(new SimpleItemDecoration(context));
        favoriteRecyclerView.setAdapter(itiElementsRecyclerViewAdapter);
    }

    @Override
    public IDisplayConf getDisplayConf() {
        return null;
    }

    @Override
    public void loadDisplayConf(IDisplayConf conf) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any event can arrive; the matching unregister is in
        // onDestroy(), so events keep arriving while the fragment is paused.
        BusUiProvider.getInstance().register(this);

        mmaFacade = new MMAFacade(getActivity(), getResources().getString(R.string.authKey));
    }

    @Override
    public void onResume() {
        super.onResume();

        final Context ctx = getActivity();

        // This is checked on every resume, so signing in elsewhere and coming back switches the
        // fragment from the unconnected panel to a new fetch.
        if (mmaFacade.hasAccountInAccountManager(ctx)) {
            mmaFacade.fetchAccountInAccountManager(getActivity());
            onConnected(new FavoriteObserver(itiElementsRecyclerViewAdapter));
        } else {
            onUnknownUser();
        }
    }

    /**
     * Called when no MMA account is known in the account manager
     */
    private void onUnknownUser() {
        showUnconnectedView();
    }

    private void showUnconnectedView() {
        favoriteUnconnectedUserView.setVisibility(View.VISIBLE);
        hideFavoriteErrorView();

        // The adapter is cleared so that a user who is no longer connected does not keep seeing
        // the previous account's favorites.
        if (itiElementsRecyclerViewAdapter != null) {
            itiElementsRecyclerViewAdapter.clear();
        }
    }

    private void hideFavoriteErrorView() {
        favoriteErrorView.setVisibility(View.GONE);
    }

    @OnClick(R.id.validate_mcm_connect)
    public void onConnectClick(View view) {
        final Intent loginIntent = new Intent(getActivity(), ConnectionActivity.class);

        final Intent nextIntent = new Intent(getActivity(), MapActivity.class);
        loginIntent.putExtra("fwd_next_intent", nextIntent);

        // Started from the fragment, so the result comes back with CONNECTION_REQUEST_CODE. The
        // MapActivity intent travels with it under the fwd_next_intent extra.
        startActivityForResult(loginIntent, CONNECTION_REQUEST_CODE);
    }

    @OnClick(R.id.validate_mcm_suscribe)
    public void onSubscribeClick(View view) {
        launchMCMConnection(SignUpActivity.class, FavoriteItineraryFragment.SIGN_UP_REQUEST_CODE);
    }

    private void launchMCMConnection(Class<? extends Activity> clazz, int requestCode) {
        SessionHelper.getInstance().setDisplayHomeAfterConnection(false);
        final Activity context = getActivity();
        Intent intent = new Intent(context, clazz);
        // Unlike onConnectClick(), this is started from the host activity, so the result goes to
        // the activity and not to this fragment.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Each call creates a new subscription and replaces the field. onPause() must have cleared the
     * previous one, and the resume and pause pairing ensures that.
     */
    private void onConnected(final FavoriteObserver favoriteObserver) {
        hideUnconnectedView();
        final Observable<List<ItiElements>> favoriteItineraryObservable =
                FavoriteItineraryObservable.createAPIFavoriteItineraryListObservable();

        favoriteSubscription = favoriteItineraryObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favoriteObserver);
    }

    /**
     * Called through the UI bus when a favorite row is clicked. The view in the event is turned
     * back into its adapter position.
     */
    public void onEvent(OnFavoriteItemClickEvent onFavoriteItemClickEvent) {
        final int itemPosition = favoriteRecyclerView.getChildAdapterPosition(onFavoriteItemClickEvent.getView());
        displayFavoriteItineraryItemOnMap(itemPosition);

        VMMStatisticsHelper.favoriteItineraryClicked();
    }

    private void displayFavoriteItineraryItemOnMap(int position) {

        try {
            List<ItiElements> itiElements = itiElementsRecyclerViewAdapter.getHistories();

            // A view that is not in the list gives position -1. That passes the size check, so
            // get(-1) throws and the catch below only logs it.
            if (itiElements != null && itiElements.size() > position) {
                final ItiElements itiElement = itiElements.get(position);

                BusUiProvider.getInstance().post(new OnItinerarySelectedEvent(itiElement));
            }
        } catch (Exception e) {
            MLog.d(TAG, "displayFavoriteItineraryItemOnMap - Array index out of bounds");
        }
    }

    private void hideUnconnectedView() {
        favoriteUnconnectedUserView.setVisibility(View.GONE);
    }

    protected void showFavoriteErrorView() {
        favoriteErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (favoriteSubscription != null) {
            favoriteSubscription.unsubscribe();
            favoriteSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUiProvider.getInstance().unregister(this);
    }

    /**
     * An inner class so that it can toggle the fragment's error view. Because the stream ends in
     * toList(), onNext runs at most once with the whole list, followed by onCompleted.
     */
    class FavoriteObserver implements Observer<List<ItiElements>> {

        private ItiElementsRecyclerViewAdapter adapter;

        public FavoriteObserver(ItiElementsRecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCompleted() {
            hideFavoriteErrorView();
            MLog.d(FavoriteItineraryFragment.class.getSimpleName(), "onCompleted");
        }

        @Override
        public void onError(Throwable e) {
            MLog.d(FavoriteItineraryFragment.class.getSimpleName(), "onError");
            showFavoriteErrorView();
        }

        @Override
        public void onNext(List<ItiElements> itiElements) {
            // Replaces the adapter's rows with the new list. An empty list, for example after a
            // cancelled fetch, clears the screen.
            adapter.changeItiElements(itiElements);
        }
    }
}
