/*
 * Shows three buttons. Two start the sign-up or connection activity, and the third ends the step
 * by posting MCMEndConnectionEvent on the UI bus; each choice also records a statistic. A display
 * configuration can arrive at any time through loadDisplayConf. It is stored, then applied to the
 * skip button once the fragment is resumed, and getDisplayConf copies the button state back into
 * it. Wiring the buttons needs the view from onCreateView, so it is done in onActivityCreated.
 */
package com.telsavel.android.viamichelinmobile.search.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity;
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MCMConnectionConf;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.search.business.events.MCMEndConnectionEvent;
import com.telsavel.android.viamichelinmobile.search.ui.MCMConnectionUiController;

/**
 * Fragment offering to connect to, create or skip an MCM account.
 */
public class MCMConnectionFragment extends Fragment implements IDisplay, View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult. The launch goes through the hosting activity
	 * rather than this fragment, so the activity's onActivityResult receives them.
	 */
	public static final int MCM_CONNECTION_REQUEST_CODE = 13001;
	public static final int MCM_SIGN_UP_REQUEST_CODE = 13002;

	private View view;

	MCMConnectionUiController uiController;

	private MCMConnectionConf mcmConnectionConf;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = android.view.LayoutInflater.from(this.getContext()).inflate(R.layout.frag_mcm_connection, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		uiController = new MCMConnectionUiController(this.view);
		uiController.getBtnCreateAccount().setOnClickListener(this);
		uiController.getBtnConnect().setOnClickListener(this);
		uiController.getBtnSkip().setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A conf loaded before resume was stored without touching the view, so it is applied here.
		if (mcmConnectionConf != null) {
			loadDisplayConf(mcmConnectionConf);
		}
	}

	@Override
	public IDisplayConf getDisplayConf() {
		if (uiController != null) {
			// Copies the button's current visibility into the conf so the returned state matches
			// the screen.
			mcmConnectionConf.setSkipVisible(uiController.getBtnSkip().getVisibility() == View.VISIBLE);
		}
		return mcmConnectionConf;
	}

	@Override
	public void loadDisplayConf(IDisplayConf displayConf) {
		if (displayConf != null) {
			mcmConnectionConf = (MCMConnectionConf) displayConf;
			// uiController only exists after onActivityCreated, so the view is refreshed here only
			// when resumed; otherwise onResume applies the conf.
			if (this.isResumed()) {
				this.uiController.refreshView(mcmConnectionConf);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button records its statistic after its action; other ids are ignored.
		switch (v.getId()) {
			case R.id.btn_create_account:
				launchMCMConnection(SignUpActivity.class, MCM_SIGN_UP_REQUEST_CODE);
				VMMStatisticsHelper.MCMSignUp();
				break;
			case R.id.btn_connect:
				launchMCMConnection(ConnectionActivity.class, MCM_CONNECTION_REQUEST_CODE);
				VMMStatisticsHelper.MCMConnect();
				break;
			case R.id.btn_skip:
				//We simply close the fragment and go to next display
				BusUiProvider.getInstance().post(new MCMEndConnectionEvent());
				VMMStatisticsHelper.MCMignore();
				break;
			default:
				break;
		}
	}

	private void launchMCMConnection(Class<? extends Activity> activityToLaunch, int requestCode) {
		// Clears this session flag before every launch, for both sign-up and connection.
		SessionHelper.getInstance().setDisplayHomeAfterConnection(false);

		final Activity context = getActivity();
		final Intent intent = new Intent(context, activityToLaunch);
		//because we open an activity and want res back, we start the activity for result.
		context.startActivityForResult(intent, requestCode);
	}
}
