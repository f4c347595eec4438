/*
 * Collects a user review for a point of interest and submits it through SessionHelper. onCreate
 * chooses one of two layouts from the intent. When the app-name extra is present, it shows a
 * shorter form with a single rating bar. Otherwise it shows a fuller form with four ratings, a
 * lunch context, a lunch date and an average price. Each change listener on the fields calls
 * supportInvalidateOptionsMenu, so onCreateOptionsMenu reruns validateForm and shows the submit
 * item only once the form is complete. Submitting builds an APIReview and sends it, and the shared
 * listener retries failures before finishing with a RESULT extra of OK or NOK.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.DatePickerFragment;
import com.telsavel.android.libmymichelinaccount.fragment.PoiDetailFragment;
import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIReview;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own date-set and rating-change listener, so the picker and every rating bar
 * feed lunchDate and the menu state directly.
 */
public class AddReviewFormActivity extends MMABaseFragmentActivity implements DatePickerFragment.OnDateSetListener, RatingBar.OnRatingBarChangeListener {


	private static final String TAG = AddReviewFormActivity.class.getSimpleName();
	private static final String POI_FRAGMENT_TAG = "poi";
	protected EditText badPointsView;
	protected EditText goodPointsView;
	protected RadioGroup contextParticipantView;
	protected RadioGroup contextLunchView;
	protected RatingBar ratingBar1View;
	protected RatingBar ratingBar2View;
	protected RatingBar ratingBar3View;
	protected RatingBar ratingBar4View;
	protected EditText averagePriceView;
	protected Button lunchDatePickerLauncher;
	/**
	 * Stays null until a date is picked. In the full form, validateForm keeps the submit item
	 * hidden while it is null.
	 */
	private Calendar lunchDate;

	protected Button validateButton;
	protected APITermsOfUse termsOfUseToValidate;
	protected ProgressDialog progressDialog;
	protected String poi_id;
	/**
	 * Index into the retries_time array that counts failed sends. Once it equals the array length,
	 * the next error ends the activity with NOK.
	 */
	private int retryCount = 0;
	/**
	 * Keeps the handler that most recently scheduled a resend, so onDestroy can drop any pending
	 * resend.
	 */
	private Handler retryHandler;
	TextView averagePriceSymbol;
	/**
	 * Set by the first accepted submit and not reset here, so repeated taps do not send a second
	 * review. Retries call sendRequest directly and bypass this flag.
	 */
	private boolean clicked = false;

	private static final String EXTRA_OBJ_SUPTYPE = "obj_subtype";
	private static final String EXTRA_POIID = "poi_id";
	private static final String EXTRA_APP_NAME = "origin_universe";
	private static final String TOURISM = "TOUGV";
	private static final String DESINATION = "DESTI";

	String obj_subtype;

	/**
	 * True for the full form and false for the shorter form. It is chosen in onCreate and read by
	 * init, validateForm, createApiReviewWithFormFields and sendRequest.
	 */
	boolean restOrTourismPoi;
	/**
	 * Used only by the shorter form. The four numbered rating bars, the lunch group, the date
	 * button and the price field are bound only in the full form.
	 */
	protected RatingBar ratingBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because window features cannot be
		// requested once content exists. It enables the progress indicator shown while loading the
		// POI and sending the review.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		// A missing screen-type string only logs and leaves the orientation free. The value
		// "phone" locks the screen to portrait.
		try {
			if (getString(R.string.mcm_screen_type).equals("phone")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Resources.NotFoundException e) {
			Log.e(TAG, "screen_type not found");
		}

		final Intent intent = getIntent();
		poi_id = intent.getStringExtra(EXTRA_POIID);
		// The mere presence of this extra, whatever its value, selects the shorter form.
		if(intent.hasExtra(EXTRA_APP_NAME)){
			restOrTourismPoi = false;
			setContentView(R.layout.activity_add_review_form_tourism);
			init(savedInstanceState, restOrTourismPoi);
			if(intent.hasExtra(EXTRA_OBJ_SUPTYPE)){
				obj_subtype = intent.getStringExtra(EXTRA_OBJ_SUPTYPE);
				// The detail is fetched only on first creation; on recreation, the fragment
				// manager restores the fragment already added under its tag. In this branch, only
				// the TOURISM subtype triggers a fetch.
				if(null == savedInstanceState ){
					if(obj_subtype.equals(TOURISM)){
						setProgressBarIndeterminateVisibility(true);
						getTourismPoiDetailWithId(poi_id);
					}


				}
			}
		}else{
			setContentView(R.layout.activity_add_review_form);
			restOrTourismPoi = true;
			init(savedInstanceState, restOrTourismPoi);
			if(null == savedInstanceState){
				setProgressBarIndeterminateVisibility(true);
				getPoiDetailWithId(poi_id);
			}
		}
	}

	/**
	 * Asks SessionHelper for the tourism POI and shows it in the poi_detail container. An error
	 * only logs and hides the progress indicator.
	 */
	private void getTourismPoiDetailWithId(final String poi_id) {
		SessionHelper.getInstance().retreiveTourismPoiDetail(poi_id, new SessionHelper.MMAPoiRequestListener() {

			@Override
			public void onPoiReceived(APIPoi apiPoi) {
				if (apiPoi != null) {
					addFragmentPoi(POI_FRAGMENT_TAG, apiPoi);
				}

			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "Could not retrieve poi", e);
				setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "POI onCancel");
			}
		});
	}

	/**
	 * Same flow as the tourism lookup, but through the restaurant lookup with true as its second
	 * argument.
	 */
	private void getPoiDetailWithId(final String poi_id) {
		SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new SessionHelper.MMAPoiRequestListener() {

			@Override
			public void onPoiReceived(APIPoi apiPoi) {
				if (apiPoi != null) {
					addFragmentPoi(POI_FRAGMENT_TAG, apiPoi);
				}
			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "Could not retrieve poi", e);
				setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "POI onCancel");
			}
		});	
	}
	/**
	 * Reuses a fragment already registered under the tag, otherwise creates one from the POI. It
	 * is attached only if not already added and the activity is not finishing.
	 * commitAllowingStateLoss lets a callback that arrives after state was saved still commit,
	 * though the change may not survive a restore.
	 */
	private void addFragmentPoi(String fragmentTag, APIPoi poi) {
		Fragment poiFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (poiFragment == null) {
			poiFragment = PoiDetailFragment.newInstance(poi);
		}
		if(!poiFragment.isAdded() && !this.isFinishing()){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.poi_detail, poiFragment, fragmentTag);
			ft.commitAllowingStateLoss();
		}

	}


	@Override
	protected void onStop() {
		super.onStop();
		// Hides the indicator when the screen leaves view, so it does not stay visible on return
		// while nothing is loading.
		setProgressBarIndeterminateVisibility(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending callbacks stops a scheduled retry from calling sendRequest on a
		// destroyed activity.
		if (retryHandler != null) {
			retryHandler.removeCallbacksAndMessages(null);
		}
		progressDialog = null;
		validateButton = null;
		retryCount = 0;
		averagePriceSymbol = null;
		listener = null;

		goodPointsView = null;
		badPointsView = null;
		contextParticipantView = null;
		contextLunchView = null;
		ratingBar1View = null;
		ratingBar2View = null;
		ratingBar3View = null;
		ratingBar4View = null;
		lunchDatePickerLauncher = null;
		averagePriceView = null;
		termsOfUseToValidate = null;
		poi_id = null;
		lunchDate=null;


	}

	/**
	 * Must run after setContentView, because the field binders look their views up in the inflated
	 * layout. It also enables the Up button, which onOptionsItemSelected maps to onBackPressed.
	 */
	protected void init(Bundle savedInstanceState, boolean restOrTourismPoi) {
		if(restOrTourismPoi){
			initFormFields();
		}else{
			initTourismFormFields();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}


	private void initFormFields(){
		goodPointsView = (EditText) findViewById(R.id.good_points);	
		badPointsView = (EditText) findViewById(R.id.bad_points);	
		contextParticipantView = (RadioGroup) findViewById(R.id.rg_participant);
		contextLunchView = (RadioGroup) findViewById(R.id.rg_lunch);
		ratingBar1View = (RatingBar) findViewById(R.id.rb_rating1);
		ratingBar2View = (RatingBar) findViewById(R.id.rb_rating2);
		ratingBar3View = (RatingBar) findViewById(R.id.rb_rating3);
		ratingBar4View = (RatingBar) findViewById(R.id.rb_rating4);
		ratingBar1View.requestFocus();
		averagePriceView = (EditText) findViewById(R.id.averagePrice);
		averagePriceSymbol = (TextView) findViewById(R.id.averagePriceSymbol);

		lunchDatePickerLauncher = (Button) findViewById(R.id.form_button_date_picker);
		lunchDatePickerLauncher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickerFragment();
			}
		});
		ratingBar1View.setOnRatingBarChangeListener(this);
		ratingBar2View.setOnRatingBarChangeListener(this);
		ratingBar3View.setOnRatingBarChangeListener(this);
		ratingBar4View.setOnRatingBarChangeListener(this);


		// Each watcher reacts only after the edit, invalidating the menu so the submit item's
		// visibility is recomputed.
		badPointsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}


		});

		goodPointsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}


		});

		averagePriceView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}


		});

		contextParticipantView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				supportInvalidateOptionsMenu();

			}
		});

		contextLunchView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				supportInvalidateOptionsMenu();

			}
		});

		// The price symbol follows the default locale's currency; a locale for France, for
		// example, shows "€". Currency.getInstance throws IllegalArgumentException when the
		// default locale has no country.
		Currency currency = Currency.getInstance(Locale.getDefault()); 
		String symbol = currency.getSymbol();
		averagePriceSymbol.setText(symbol);
	}

	/**
	 * Binds only good points, bad points, the participant group and the single rating bar. The
	 * date, lunch and price members stay null in this mode.
	 */
	private void initTourismFormFields(){
		goodPointsView = (EditText) findViewById(R.id.good_points);	
		badPointsView = (EditText) findViewById(R.id.bad_points);	
		contextParticipantView = (RadioGroup) findViewById(R.id.rg_participant);
		ratingBarView = (RatingBar) findViewById(R.id.rb_rating);
		ratingBarView.requestFocus();
		ratingBarView.setOnRatingBarChangeListener(this);
		contextParticipantView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				supportInvalidateOptionsMenu();

			}
		});
		badPointsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}


		});

		goodPointsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}


		});
	}

	/**
	 * The fragment gets this activity as its listener, so the chosen day comes back through
	 * onDateSet.
	 */
	protected void showDatePickerFragment(){
		DialogFragment dialog = new DatePickerFragment(this);
		dialog.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Also run by each retry, so every attempt rebuilds the review from the field values current
	 * at that moment. The shorter form passes obj_subtype as an extra argument to addReview.
	 */
	private void sendRequest() {
		setProgressBarIndeterminateVisibility(true);
		final SessionHelper userSession = SessionHelper.getInstance();
		APIReview apiReview = createApiReviewWithFormFields();
		if(restOrTourismPoi){
			userSession.addReview(this, apiReview, listener);
		}else{
			userSession.addReview(this, apiReview, listener, obj_subtype);
		}
		

	}


	/**
	 * Requires non-empty good points and a chosen participant; the full form also needs a lunch
	 * context, a date and non-empty price text. Bad points and ratings are not checked, so a zero
	 * rating passes. RadioGroup reports -1 when nothing is checked.
	 */
	protected boolean validateForm() {

		if(goodPointsView.getText().toString().length() <= 0 
				|| contextParticipantView.getCheckedRadioButtonId() == -1 
				|| (restOrTourismPoi && (contextLunchView.getCheckedRadioButtonId() == -1
				|| lunchDate == null 
				|| lunchDate.getTime() == null
				|| averagePriceView.getText().toString().length() <= 0))){
			return false;
		}
		return true;
	}


	/**
	 * Empty hook that subclasses may override to show errors.
	 */
	protected void setFormFieldsErrors(String errorMessage) {

	}

	/**
	 * Relies on validateForm having passed, because it reads the checked buttons and parses the
	 * price. The tag of each checked RadioButton becomes the context value that is sent.
	 */
	protected APIReview createApiReviewWithFormFields() {
		final APIReview apiReview = new APIReview();
		apiReview.setObjId(poi_id);
		
		apiReview.setBadPoints(badPointsView.getText().toString());
		apiReview.setGoodPoints(goodPointsView.getText().toString());

		int id;
		RadioButton radioButtonSelected;
		if(restOrTourismPoi){
			 id = contextLunchView.getCheckedRadioButtonId();
			 radioButtonSelected = (RadioButton) findViewById(id);
			 apiReview.setContextLunch(radioButtonSelected.getTag().toString());
			
		}
		 
		id = contextParticipantView.getCheckedRadioButtonId();
		radioButtonSelected = (RadioButton) findViewById(id);
		apiReview.setContextParticipant(radioButtonSelected.getTag().toString());
		

		if(restOrTourismPoi){
			// The cast truncates fractional ratings; for example, 3.5 stars is sent as 3.
			int ratingBar1 = (int) ratingBar1View.getRating();
			apiReview.setRating1(ratingBar1);
			int ratingBar2 = (int) ratingBar2View.getRating();
			apiReview.setRating2(ratingBar2);
			int ratingBar3 = (int) ratingBar3View.getRating();
			apiReview.setRating3(ratingBar3);
			int ratingBar4 = (int) ratingBar4View.getRating();
			apiReview.setRating4(ratingBar4);

			
			apiReview.setLunchDate(lunchDate.getTime());
			
			// The price text must parse as a double, or parseDouble throws NumberFormatException.
			apiReview.setPricePerPerson(getPricePerPersonInEuro(Double.parseDouble(averagePriceView.getText().toString())));
		}else{
			int rating = (int) ratingBarView.getRating();
			apiReview.setRating(rating);
		}

		return apiReview;
	}
	
	/**
	 * Divides the price by the rate whose code matches the default locale's currency code, then
	 * rounds to five decimals. Example: 30 with rate "1.2" gives 24.99999900… from the float rate,
	 * which rounds to 25.0. With no rates or no matching code, the price is returned unchanged.
	 */
	public double getPricePerPersonInEuro(Double averagePrice){
		
		double converterPrice = averagePrice.doubleValue();
		if(SessionHelper.getInstance().getCurrencyRates() != null){
			Currency currency = Currency.getInstance(Locale.getDefault()); 
			String symbol = currency.getCurrencyCode();
			for(CurrencyRates currencyRate : SessionHelper.getInstance().getCurrencyRates()){
				// The break means the first entry with a matching code wins.
				if(currencyRate.getCurrencyCode().equals(symbol)){
					float pricePerPerson = Float.parseFloat(currencyRate.getCurrencyRates());
					converterPrice = converterPrice/pricePerPerson;
					converterPrice = Math.round(converterPrice * 100000d) / 100000d;
					break;
				}
			}
		}
		
		return converterPrice;
	}

	protected void postValidationAction(EditText editTextWithFocus){
		hideKeyBoard(editTextWithFocus);
	}

	private void hideKeyBoard(EditText editTextWithFocus){

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(editTextWithFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}


	/**
	 * Shared by every send, retries included. Each final outcome ends with RESULT_OK and a RESULT
	 * extra of OK or NOK, so callers must read the extra to learn the outcome.
	 */
	private SessionHelper.MMAReviewAddRequestListener listener = new SessionHelper.MMAReviewAddRequestListener() {

		@Override
		public void onReviewCreated(Boolean ret) {

			setProgressBarIndeterminateVisibility(false);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("RESULT",  "OK");
			setResult(RESULT_OK, returnIntent);        
			finish();

		}

		@Override
		public void onError(Exception e) {

			// Retry with the configured delays, then give up
			if(retryCount >= getResources().getStringArray(R.array.retries_time).length){

				setProgressBarIndeterminateVisibility(false);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("RESULT",  "NOK");
				setResult(RESULT_OK, returnIntent);        
				finish();

			}else{

				// Each failure creates a new Handler, and retryHandler keeps only the latest one.
				Handler handler = new Handler();
				retryHandler = handler;

				handler.postDelayed(new Runnable(){
					@Override 
					public void run() { 
						sendRequest();

					} 
				}, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));

				// The counter is incremented after scheduling, so the delay used is the entry at
				// the old index.
				retryCount++;

			}
		}

		@Override
		public void onCancel() {
			// A cancel finishes with NOK straight away, without retrying.
			Log.d("ConnectionActivity", "onCancel");
			setProgressBarIndeterminateVisibility(false);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("RESULT",  "NOK");
			setResult(RESULT_OK, returnIntent);        
			finish();

		}
	};

	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		// The picked day is set to 23:30. A result later than now, or earlier than 15 days ago, is
		// replaced by the current time. Example: picking today at noon gives 23:30 today, which is
		// after now, so lunchDate becomes now.
		lunchDate = GregorianCalendar.getInstance();
		lunchDate.set(year, monthOfYear, dayOfMonth);
		lunchDate.set(GregorianCalendar.HOUR_OF_DAY,23);
		lunchDate.set(GregorianCalendar.MINUTE,30);
		java.util.Calendar dateMin = GregorianCalendar.getInstance();
		dateMin.setTimeInMillis(GregorianCalendar.getInstance().getTimeInMillis()-TimeUnit.DAYS.toMillis(15));
		// Dates in the future or older than 15 days fall back to now
		if(lunchDate.getTime().after(GregorianCalendar.getInstance().getTime()) || lunchDate.getTime().before(dateMin.getTime())){
			lunchDate.setTime(GregorianCalendar.getInstance().getTime());
		}
		// The button text uses the user's system date format.
		lunchDatePickerLauncher.setText(DateFormat.getDateFormat(this).format(lunchDate.getTime()));	
		supportInvalidateOptionsMenu();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add_review_menu, menu);
		// The menu is rebuilt on each invalidate, so the submit item's visibility follows
		// validateForm.
		if(validateForm()){
			menu.findItem(R.id.add_review).setVisible(true);
		}else{
			menu.findItem(R.id.add_review).setVisible(false);
		}


		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The submit is accepted only once through clicked. A tap on the submit item when the form
		// is invalid or already sent falls through to super.
		boolean result = true;
		if (item.getItemId()==android.R.id.home) {
			onBackPressed();
		}else if(item.getItemId()==R.id.add_review && validateForm() && !clicked){
			clicked = true;
			sendRequest();
		}
		else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

		// Requires the bar's progress drawable to be a LayerDrawable with at least three layers.
		// All three layers are tinted yellow with SRC_ATOP.
		LayerDrawable rate = (LayerDrawable) ratingBar.getProgressDrawable();  
		rate.getDrawable(2).setColorFilter(getResources().getColor(R.color.circle_yellow), PorterDuff.Mode.SRC_ATOP);
		rate.getDrawable(1).setColorFilter(getResources().getColor(R.color.circle_yellow), PorterDuff.Mode.SRC_ATOP);
		rate.getDrawable(0).setColorFilter(getResources().getColor(R.color.circle_yellow), PorterDuff.Mode.SRC_ATOP);
		supportInvalidateOptionsMenu();
	}

}
