/*
 * Base screen for account forms. Subclasses choose which fields appear and send the final request;
 * this class builds the views, hides the fields that are not listed, fills the rest from the
 * session account and checks the input. onCreate calls init, which wires the views, then hides
 * fields, then pre-fills them, because pre-filling only writes to visible fields. A validate tap
 * runs validateForm, uploads a changed profile picture through SessionHelper if needed, then calls
 * setRequest. Results from the photo, country-code and address pickers come back through
 * onActivityResult, keyed by request code. A single progressDialog field is shared by every
 * asynchronous step.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.CountryCodeListActivity;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;
import com.telsavel.android.libmymichelinaccount.app.MMA_AddressCompletionActivity;
import com.telsavel.android.libmymichelinaccount.app.PasswordRecoverActivity;
import com.telsavel.android.libmymichelinaccount.app.TermsOfUseValidationActivity;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMA_AddressLocation;
import com.telsavel.android.libmymichelinaccount.business.PhotoSizeManager;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.BirthdayDatePickerFragment;
import com.telsavel.android.libmymichelinaccount.fragment.CountryCodeListFragment;
import com.telsavel.android.libmymichelinaccount.listener.TermsOfUseRequestListener;
import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libmymichelinaccount.widget.EditTextAppend;
import com.telsavel.android.libmymichelinaccount.widget.ErrorButton;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountTermsOfUseRequest;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract form activity. Subclasses implement getFieldsToBeDisplayed and setRequest, and read the
 * user's edits through updateAccountInformationWithFormFields. It also receives the birthday
 * chosen in the date picker fragment through onDateSet.
 */
public abstract class BaseFormActivity extends MMABaseFragmentActivity implements BirthdayDatePickerFragment.OnDateSetListener {

	
	protected EditTextAppend emailView;
    protected EditTextAppend passwordView;
    protected EditTextAppend pseudoView;
    protected CheckBox showPwdCheckBox;
    protected EditTextAppend postalAddressView;
    protected EditTextAppend cityAndZipCodeView;
    protected EditTextAppend firstNameView;
    protected EditTextAppend lastNameView;
    /**
     * Set only by onDateSet. While it stays null, updateAccountInformationWithFormFields leaves
     * the account's birth date unchanged, even if the button shows a date loaded from the account.
     */
    private Calendar birthday;
    protected Button birthdayPickerLauncher;
    protected Button addressAutocompleteLauncher;
    protected Button forgotPassword;
    protected EditTextAppend phoneNumberView;
    protected ImageView profilePictureImageView;
    protected RadioButton misterRadioButton;
    protected RadioButton missRadioButton;
    protected CheckBox michelinEuropeCheckBox;    
    protected ImageButton listOfMichelinCompaniesButton;
    protected CheckBox partnersCheckBox;
    protected ImageButton displayTermsOfUseButton;
    protected CheckBox termsOfUseAcceptanceCheckBox;
    protected TextView mandatoryFieldsNoticeTextView;
    protected LinearLayout rememberMeLayout;
    protected CheckBox rememberMeCheckBox;
    
    protected Button validateButton;
    /**
     * Formatted address from the last address-completion result. It is shown on the autocomplete
     * button and later written to the account as the postal address.
     */
    private String address;
    /**
     * Formatted city from the same completion result. updateAccountInformationWithFormFields
     * writes it to the account's zip code field.
     */
    private String city;
    
    /**
     * Title codes compared with MMAAccount.getTitle and passed to setTitle. Any other stored value
     * leaves both radio buttons unchecked.
     */
    private static final int TITLE_MISTER = 1;
    private static final int TITLE_MISS = 2;
    
    /**
     * Replaced by every showProgress call and dismissed by the request callbacks and by onStop.
     * Only the most recent dialog is reachable through this field.
     */
    protected ProgressDialog progressDialog;
    
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to tell
     * which picker returned.
     */
    private final static int SELECT_PHOTO_REQUEST_CODE = 100;
    private final static int SELECT_COUNTRY_CODE_REQUEST_CODE = 200;
    private final static int ADDRESS_COMPLETION_REQUEST_CODE = 300;
    /**
     * True once a photo has been picked and not yet uploaded.
     * uploadProfilePictureIfNeededAndStartRequest reads it to decide whether to upload before
     * setRequest.
     */
    protected boolean profilePictureWasModified = false;

    /**
     * A password shorter than this, for example "abc12" with 5 characters, fails isPasswordValid.
     */
    private static final int PASSWORD_MINIMUM_SIZE = 6;
    
    protected RelativeLayout profilePictureLayout;
    
	/**
	 * Size in density-independent units for bindProfilePictureToView. At density 2.0 it becomes
	 * 200 by 200 pixels.
	 */
	private static final int PHOTO_WIDTH = 100;
    private static final int PHOTO_HEIGHT = 100;

    protected ErrorButton countryCodeButton;

    
	/**
	 * Latest terms-of-use version stored by fetchLastTermsOfUseVersionInfo. It stays null until a
	 * successful response contains one.
	 */
	protected APITermsOfUse termsOfUseToValidate;
	
	/**
	 * Set once in init. Its form-field keys drive updateFormFieldsVisibilityWithRequiredFields.
	 */
	protected Fields displayedFields;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);
		// init needs the views inflated by setContentView, so it runs last.
		init(savedInstanceState);
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
	    // Each case checks RESULT_OK, so a cancelled picker leaves the form unchanged.
	    switch(requestCode) {
	    case SELECT_PHOTO_REQUEST_CODE:
	        if(resultCode == RESULT_OK){
	        	// The flag is set before decoding. If the image cannot be read, the upload step
	        	// falls back to setRequest when it finds no bitmap in the view.
	        	profilePictureWasModified = true;
	            retrieveSelectedPictureFilePath(returnedIntent);
	        }
	    break;
	    case SELECT_COUNTRY_CODE_REQUEST_CODE:
	        if(resultCode == RESULT_OK){
	        	String countryCode = returnedIntent.getExtras().getString("COUNTRY_CODE");
				// An empty code puts the button back into hint mode; any other returned value is
				// shown as the button text.
				if (countryCode != null && countryCode.equals("")) {
					countryCodeButton.setHintMode(getString(R.string.country_code));
				} else {
					countryCodeButton.setText(countryCode);
				}
	        }
	    break;
	    case ADDRESS_COMPLETION_REQUEST_CODE:
	        if(resultCode == RESULT_OK){
	            MMA_AddressLocation foundLocation = null;
	            if (returnedIntent!=null&&returnedIntent.getExtras()!=null&&returnedIntent.getExtras().getParcelable("foundAddress")!=null) {
	            		foundLocation = returnedIntent.getExtras().getParcelable("foundAddress");
				}
	            // Both values are stored even if the button is hidden, but
	            // updateAccountInformationWithFormFields only writes them when the button is
	            // visible.
	            if (foundLocation != null) {
	                address = foundLocation.getFormattedAddress();
	                city = foundLocation.getFormattedCity();
	                if (addressAutocompleteLauncher!=null&&addressAutocompleteLauncher.getVisibility()==View.VISIBLE) {
	                	// Joins the address and city with one space, and only when both are
	                	// present. For example, "12 Main St" and "75001 Paris" give "12 Main St
	                	// 75001 Paris"; with the address alone the text is just "12 Main St".
	                	String addressText = "";
	                	if (address!=null) {
	                		addressText = addressText.concat(address);
						}
	                	if (city!=null) {
	                		if (addressText.length()>0) {
								addressText = addressText.concat(" ");
							}
	                		addressText = addressText.concat(city);
						}
	                	addressAutocompleteLauncher.setText(addressText);
					}
				}

	        }
	    break;
	    }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses any progress dialog still open so it does not stay on screen after the
		// activity stops.
		if (this.progressDialog!=null) {
			this.progressDialog.dismiss();
		}
	}
	
	protected void init(Bundle savedInstanceState) {
		// The order matters: displayedFields must exist before visibility is applied, the views
		// must be looked up before they are hidden, and pre-filling runs last because it writes
		// only to fields that remain visible.
		displayedFields = getFieldsToBeDisplayed();
       
        initFormFields();
        
        initValidateButton();
        
		updateFormFieldsVisibilityWithRequiredFields();
		
		// Pre-fills only when the session already holds an account. An IllegalStateException from
		// getAccount is logged and leaves the fields empty.
		if (SessionHelper.getInstance().isAccountLoaded()) {
			try {
				updateFormFieldsWithAccountInformation(SessionHelper.getInstance().getAccount());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		// Assumes the support action bar is present for this activity theme.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Looks up every form view and attaches its listener. Fields are hidden later, so every view
	 * here must exist in activity_form.
	 */
	private void initFormFields() {
        emailView = (EditTextAppend) findViewById(R.id.email);
        
        passwordView = (EditTextAppend) findViewById(R.id.form_password);
        // The keyboard action on the password field acts like the validate button, but it only
        // hides the keyboard afterwards and does not call setRequest.
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires on key down or when there is no key event at all. With a key event, the
                // action must be search or the key must be Enter. Returning true consumes the
                // action even when validation fails.
                if ((keyEvent==null||keyEvent.getAction()==KeyEvent.ACTION_DOWN) && (id == EditorInfo.IME_ACTION_SEARCH || keyEvent==null || keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
                	if (validateForm()) {
                		postValidationAction(passwordView);
					}
                    return true;
                }
                return false;
            }
        });
        pseudoView = (EditTextAppend) findViewById(R.id.form_user_name);
        
        showPwdCheckBox = (CheckBox) findViewById(R.id.form_checkbox_pwd_visibility);
        
        showPwdCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between masked and plain text by replacing the whole input type. The
                // class is always TYPE_CLASS_TEXT; only the password variation changes.
                if (!isChecked) {
                	passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // show password
                	passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        
        forgotPassword = (Button) findViewById(R.id.form_button_forgot_password);
        forgotPassword.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent forgotPwdIntent = new Intent(BaseFormActivity.this, PasswordRecoverActivity.class);
				// Passes the email typed so far, possibly empty, so the recovery screen can start
				// with it.
				if (emailView!=null&&emailView.getText()!=null) {
					forgotPwdIntent.putExtra("email", emailView.getText().toString());
				}
				BaseFormActivity.this.startActivity(forgotPwdIntent);
			}
		});
        
        birthdayPickerLauncher = (Button) findViewById(R.id.form_button_date_picker);
		birthdayPickerLauncher.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				showDatePickerFragment(); 
			}
		});
		
		// The address is chosen through the completion activity rather than typed. The button
		// shows the result, and its hint stands in for an empty value.
		addressAutocompleteLauncher = (Button) findViewById(R.id.form_button_address_autocomplete);
		addressAutocompleteLauncher.setHint(getString(R.string.address));
		addressAutocompleteLauncher.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				launchAddressAutocomplete();
			}
		});
		
		countryCodeButton = (ErrorButton) findViewById(R.id.form_country_code);
		countryCodeButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showCountryCodeList();
			}
		});
		
		profilePictureLayout = (RelativeLayout) findViewById(R.id.form_profile_photo_layout);
		profilePictureLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				openPhotoPickerIntent();
				
			}
		});
		profilePictureImageView = (ImageView) findViewById(R.id.form_profile_picture);
		
		postalAddressView = (EditTextAppend) findViewById(R.id.form_address);
		cityAndZipCodeView = (EditTextAppend) findViewById(R.id.form_city_and_zip_code);
		firstNameView = (EditTextAppend) findViewById(R.id.form_first_name);
		lastNameView = (EditTextAppend) findViewById(R.id.form_family_name);
		phoneNumberView = (EditTextAppend) findViewById(R.id.form_phone_number);

		misterRadioButton = (RadioButton) findViewById(R.id.form_mister_radio_button);
		// Each title button unchecks the other when it becomes checked, so at most one title is
		// ever selected.
		misterRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					missRadioButton.setChecked(false);
				}
			}
		});
		missRadioButton = (RadioButton) findViewById(R.id.form_miss_radio_button);
		missRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					misterRadioButton.setChecked(false);
				}
			}
		});
		michelinEuropeCheckBox = (CheckBox) findViewById(R.id.form_optin_m_newsletter_checkbox);
		RelativeLayout michelinEuropeFLayout = (RelativeLayout) findViewById(R.id.form_optin_m_newsletter_layout);
		// The whole row is a tap target that flips the newsletter checkbox.
		michelinEuropeFLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (michelinEuropeCheckBox.isChecked()) {
					michelinEuropeCheckBox.setChecked(false);
				} else {
					michelinEuropeCheckBox.setChecked(true);
				}
			}
		});
		listOfMichelinCompaniesButton = (ImageButton) findViewById(R.id.form_list_of_companies_display_button);
		listOfMichelinCompaniesButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Opens the web activity in list mode: no validate button and no terms object, so
				// openWebIntent sends the URL extra.
				openWebIntent(false, "https://static.example/mobile/static/cgu/fr/company_list.html", null);
				
			}
		});
		partnersCheckBox = (CheckBox) findViewById(R.id.form_optin_p_newsletter_checkbox);
		RelativeLayout partnersRLayout = (RelativeLayout) findViewById(R.id.form_optin_p_newsletter_layout);
		partnersRLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (partnersCheckBox.isChecked()) {
					partnersCheckBox.setChecked(false);
				} else {
					partnersCheckBox.setChecked(true);
				}
				
			}
		});
		displayTermsOfUseButton = (ImageButton) findViewById(R.id.form_terms_of_use_display_button);
		termsOfUseAcceptanceCheckBox = (CheckBox) findViewById(R.id.form_terms_of_use_validation_checkbox);
		RelativeLayout termsOfUseRLayout = (RelativeLayout) findViewById(R.id.form_terms_of_use_validation_layout);
		// Tapping the terms row is the step that enables validation here: accepting enables the
		// validate button and un-accepting disables it again.
		termsOfUseRLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (termsOfUseAcceptanceCheckBox.isChecked()) {
					termsOfUseAcceptanceCheckBox.setChecked(false);
					validateButton.setEnabled(false);
				} else {
					termsOfUseAcceptanceCheckBox.setChecked(true);
					validateButton.setEnabled(true);

				}
			}
		});
		mandatoryFieldsNoticeTextView = (TextView) findViewById(R.id.form_mandatory_fields_notice);
		
		rememberMeLayout = (LinearLayout) findViewById(R.id.form_remember_me_layout);
		rememberMeCheckBox = (CheckBox) findViewById(R.id.form_remember_me_checkbox);
        rememberMeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the remember-me state when the user taps anywhere on its row.
				rememberMeCheckBox.setChecked(!rememberMeCheckBox.isChecked());
			}
		});
	}
	
	private void initValidateButton() {
        validateButton = (Button)findViewById(R.id.validate_button);
        // Validation comes first; only a valid form goes on to the optional picture upload and
        // then to setRequest.
        validateButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (validateForm()) {
					uploadProfilePictureIfNeededAndStartRequest();
				}
			}
		});
	}
	
	protected void updateFormFieldsVisibilityWithRequiredFields() {
		// Only the presence of a key is tested with indexOfKey, not its boolean value. A key
		// stored as false still shows its field.
		SparseBooleanArray fields = displayedFields.getFormFields();
		if (fields.indexOfKey(32)<0) {//if form does not contain email field (optional)
			emailView.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_3).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(16)<0) {//if form does not contain pseudo field (optional)
			pseudoView.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_1).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(1024)<0) {//if form does not contain forgotPaswordButton field (optional)
			forgotPassword.setVisibility(View.GONE);
		}
		// The free-text address field is always hidden. Address input goes through the
		// autocomplete button controlled by the next check.
		postalAddressView.setVisibility(View.GONE);
		if (fields.indexOfKey(64)<0) {//if form does not contain address field (optional)
			addressAutocompleteLauncher.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_10).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(2048)<0) {//if form does not contain birthday field (optional)
			birthdayPickerLauncher.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_8).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(128)<0) {//if form does not contain city zip code field (optional)
			cityAndZipCodeView.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_11).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(8)<0) {//if form does not contain first name field (optional)
			firstNameView.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_6).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(1)<0) {//if form does not contain title field (optional)
			findViewById(R.id.form_title_layout).setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_2).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(4)<0) {//if form does not contain last name field (optional)
			lastNameView.setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_7).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(4096)<0) {//if form does not contain newsletters field (optional)
			findViewById(R.id.form_layout_newsletters).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(2)<0) {//if form does not contain profile picture field (optional)
			profilePictureLayout.setVisibility(View.GONE);
			findViewById(R.id.form_separator_photo_pseudo).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(256)<0) {//if form does not contain phone number field (optional)
			findViewById(R.id.form_country_code_phone_number).setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_9).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(512)<0) {//if form does not contain password field (optional)
			// Hiding only passwordView would leave the show-password checkbox and separators
			// visible, so the whole password layout is hidden as well.
			passwordView.setVisibility(View.GONE);
			//hide password checkbox and separators
			findViewById(R.id.form_password_layout).setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_4).setVisibility(View.GONE);
			findViewById(R.id.form_separator_horizontal_5).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(16384)<0) {//if form does not contain terms of use validation checkbox field (optional)
			findViewById(R.id.form_layout_terms_of_use).setVisibility(View.GONE);
		}
		if (fields.indexOfKey(65536)<0) {//if form does not contain mandatory fields notice field (optional)
			mandatoryFieldsNoticeTextView.setVisibility(View.GONE);
		}
		if (fields.indexOfKey(131072)<0) {//if form does not contain remember me field (optional)
			rememberMeLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Method used to launch the DatePickerFragment that will be initialized with the account birth date if any.
	 */
	protected void showDatePickerFragment() {
	    try {
			// The picker opens only when the session has an account loaded; otherwise the tap does
			// nothing.
			if (SessionHelper.getInstance().isAccountLoaded()) {
				try {
					MMAAccount account = SessionHelper.getInstance().getAccount();
				    // Defaults to today when the account has no birth date.
				    Date date = new Date();
				    if (account!=null) {
				    	String dateBirth = account.getBirthDate();
					    if (dateBirth!=null) {
							// Keeps the first ten characters, so "1990-05-17T00:00:00" is parsed
							// as 1990-05-17. A stored birth date is therefore expected to have at
							// least ten characters.
							date = new SimpleDateFormat("yyyy-MM-dd").parse(dateBirth.subSequence(0,10).toString());
						}
					}
				    BirthdayDatePickerFragment fragment = new BirthdayDatePickerFragment(this,date);
				    fragment.show(getSupportFragmentManager(), "datePicker");
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
		    }
		} catch (ParseException e) {
			e.printStackTrace();
		}

	    
	}
	
	/**
	 * When a date is set by date picker, update the birthday button text with the formatted date based on local info.
	 */
	@Override
	public void onDateSet(int year, int month, int day) {
		// Calendar.set treats the month as zero-based (0 is January), and the hours and minutes
		// keep the current time. updateAccountInformationWithFormFields later formats this value
		// as yyyy-MM-dd.
		birthday = GregorianCalendar.getInstance();
		birthday.set(year, month, day);
		// Shows the date in the device's short date format and switches to the colour used for a
		// filled value.
		birthdayPickerLauncher.setText(DateFormat.getDateFormat(this).format(birthday.getTime()));
		birthdayPickerLauncher.setTextColor(getResources().getColor(R.color.primary_action));
	}

	

	/**
	 * Validation method for the form.
	 * @return true if form is validate, false if not.
	 */
	protected boolean validateForm() {
	    // Clears the previous errors first so that stale messages from an earlier attempt do not
	    // remain.
	    emailView.setError(null);
	    passwordView.setError(null);
	    pseudoView.setError(null);

	    boolean cancel = false;
	    View focusView = null;

	    // All three checks always run, so every invalid field shows its error. Focus goes to the
	    // last failing field in this order: pseudo wins over email, and email over password.
	    if (!isPasswordValid()) {
	        focusView = passwordView;
	        cancel = true;
	    }
	    if (!isEmailValid()) {
	        focusView = emailView;
	        cancel = true;
	    }
	    if (!isPseudoValid()) {
	        focusView = pseudoView;
	        cancel = true;
	    }

	    if (cancel) {
	        // There was an error; focus a form field with an error.
	        focusView.requestFocus();
	        return false;
	    } else {
	        return true;
	    }
	}
	
	private boolean isPasswordValid() {
		boolean isValid = true;
		// A hidden password field always counts as valid, because hidden fields are not part of
		// the form.
		if (passwordView.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(passwordView.getText())) {
		        passwordView.setError(getString(R.string.error_field_required));
		        isValid = false;
			} else if (passwordView.getText().length() < PASSWORD_MINIMUM_SIZE) {
		        passwordView.setError(getString(R.string.error_invalid_password));
		        isValid = false;
			}
		}
	    return isValid;
	}
	
	private boolean isEmailValid() {
		boolean isValid = true;
		if (emailView.getVisibility() == View.VISIBLE) {
		    if (TextUtils.isEmpty(emailView.getText())) {
		        emailView.setError(getString(R.string.error_field_required));
		        isValid = false;
		    } else {
			    Pattern pattern;
			    Matcher matcher;
			    String EMAIL_PATTERN = 
				"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-\\+]+)*@"
					+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
				 pattern = Pattern.compile(EMAIL_PATTERN);
				 matcher = pattern.matcher(emailView.getText());			 
			    if(!matcher.matches()       ) {
			        emailView.setError(getString(R.string.error_invalid_email));
			        isValid = false;
			    }
		    }
		}
	    return isValid;
	}
	
	private boolean isPseudoValid() {
		boolean isValid = true;
		if (pseudoView.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(pseudoView.getText())) {
		        pseudoView.setError(getString(R.string.error_field_required));
		        isValid = false;
			} else if (pseudoView.getText().length() < 2) {
		        pseudoView.setError(getString(R.string.error_pseudo_too_short));
		        isValid = false;
			}
		}
	    return isValid;
	}
	
	
	/**
	 * Method that uploads, if needed, the selected profile picture.
	 * After the picture (if any) is uploaded, the profile request is sent with updated information.
	 */
	private void uploadProfilePictureIfNeededAndStartRequest() {
		// With no new photo, the request is sent straight away.
		if (!profilePictureWasModified) {
			setRequest();
		} else {
			SessionHelper sessionHelper = SessionHelper.getInstance();
			if (sessionHelper!=null) {
				// The picture view normally holds a BitmapDrawable here, filled by
				// setImageBitmap after selection; otherwise the upload is skipped.
				Drawable pictureDrawable = profilePictureImageView.getDrawable();
				// If the view does not hold a usable bitmap, the flag is cleared and the request
				// is sent without a picture.
				if (!(pictureDrawable instanceof BitmapDrawable) || ((BitmapDrawable)pictureDrawable).getBitmap()==null) {
					profilePictureWasModified = false;
					setRequest();
					return;
				}
				Bitmap bm = ((BitmapDrawable)pictureDrawable).getBitmap();
				// Scales the picture so its longer side is 200 px before it is sent.
				bm = resizeBitmap(bm);
				showProgress(true, R.string.picture_upload_wait);
				// The request is sent only after a successful upload, once the new media id is on
				// the account. On error or cancel no request is sent, and the flag is set back to
				// true so the next validate tap tries the upload again.
				sessionHelper.uploadProfilePicture(bm, new SessionHelper.MMAProfilePictureUploadRequestListener() {
					
					@Override
					public void onUploadRequestFinish(APIRequest<APIAddMedia> request, APIAddMedia responseObject) {
						Toast.makeText(BaseFormActivity.this, R.string.profile_picture_upload_success, Toast.LENGTH_SHORT).show();
						if (progressDialog!=null) {
							progressDialog.dismiss();
						}
						try {
							MMAAccount account = SessionHelper.getInstance().getAccount();
							account.setProfilePictureId(responseObject.getId());
							setRequest();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onUploadRequestError(APIRequest<APIAddMedia> request, Exception exception) {
						if (progressDialog!=null) {
							progressDialog.dismiss();
						}
						Log.i("TAG", exception.toString());
						profilePictureWasModified = true;
						Toast.makeText(BaseFormActivity.this, R.string.profile_picture_upload_fail, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onUploadRequestCancel(APIRequest<APIAddMedia> request) {
						if (progressDialog!=null) {
							progressDialog.dismiss();
						}
						profilePictureWasModified = true;
						Toast.makeText(BaseFormActivity.this, R.string.profile_picture_upload_fail, Toast.LENGTH_SHORT).show();
					}
				});
				// Cleared as soon as the upload has started. Only the error and cancel callbacks
				// set it back to true.
				profilePictureWasModified = false;
			}
		}
	}
	

	private Bitmap resizeBitmap(Bitmap bm) {
		Bitmap resizedBitmap = null;
		// The longer side becomes 200 px and the other side keeps the ratio, using integer
		// division. For 400x300 the height is 300*200/400 = 150, giving 200x150; 300x400 gives
		// 150x200; a square image takes the else branch and becomes 200x200.
		if (bm.getWidth()>bm.getHeight()) {
			int referenceSize = 200;
			int newHeigh = Math.round((bm.getHeight()*referenceSize)/bm.getWidth());
			resizedBitmap = Bitmap.createScaledBitmap(bm, referenceSize, newHeigh, true);
		} else {
			int referenceSize = 200;
			int newWidth = Math.round((bm.getWidth()*referenceSize)/bm.getHeight());
			resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, referenceSize, true);
		}
		return resizedBitmap;
	}


	/**
	 * Method used to update the form error fields with the error message received from a response delegate.
	 * @param errorMessage The error message format is server dependant. 
	 */
	protected void setFormFieldsErrors(String errorMessage) {
		// Matches server messages by prefix. errorMessage must not be null. Each branch marks only
		// the field concerned, and anything unrecognised falls through to a generic long toast.
		if (errorMessage.startsWith("EmailExists")) {
			emailView.setError(getString(R.string.error_email_already_used));
		} else if (errorMessage.startsWith("PseudoExists")) {
			pseudoView.setError(getString(R.string.error_user_name_already_used));
		} else if (errorMessage.startsWith("IllegalArgument:Country code for phone number is required")) {
			// A missing country code is flagged on the code button, and focus moves to the phone
			// number next to it.
			countryCodeButton.setInError(true);
			phoneNumberView.requestFocus();
			Toast.makeText(this, R.string.error_country_code_required, Toast.LENGTH_SHORT).show();
		} else if (errorMessage.startsWith("IllegalArgument:Invalid Phone Number.")) {
			countryCodeButton.setInError(true);
			phoneNumberView.setError(getString(R.string.error_invalid_phone_number));
			phoneNumberView.requestFocus();
		} else {
			Toast.makeText(this, R.string.error_generic, Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Method used to update the form fields with account information loaded thanks to a response delegate.
	 * @param account Account information to be displayed in form fields. If null fields stay unchanged.
	 */
	protected void updateFormFieldsWithAccountInformation(MMAAccount account) {
		if (account!=null) {
			// Writes only to visible fields, so the field list decides what is shown even when the
			// account holds more data.
			if (emailView.getVisibility()==View.VISIBLE) {
				emailView.setText(account.getEmail());
			}
			if (pseudoView.getVisibility()==View.VISIBLE) {
				pseudoView.setText(account.getPseudo());
			}
			// Only the mister button's visibility is checked; both buttons sit in the same title
			// layout, which is hidden as a whole.
			if (misterRadioButton.getVisibility()==View.VISIBLE) {
				if (account.getTitle()==TITLE_MISTER) {
					misterRadioButton.setChecked(true);
				} else if (account.getTitle()==TITLE_MISS) {
					missRadioButton.setChecked(true);
				}
			}
			if (countryCodeButton.getVisibility()==View.VISIBLE) {
				// An empty or null code leaves the button in its hint state instead of showing
				// blank text.
				if (account.getCountryCodePhoneNumber()!=null&&account.getCountryCodePhoneNumber().length()>0) {
					countryCodeButton.setText(account.getCountryCodePhoneNumber());
				}
			}
			if (phoneNumberView.getVisibility()==View.VISIBLE) {
				phoneNumberView.setText(account.getPhoneNumber());
			}
			if (addressAutocompleteLauncher.getVisibility()==View.VISIBLE) {
				addressAutocompleteLauncher.setText(account.getFormattedAddress());
			}
			if (firstNameView.getVisibility()==View.VISIBLE) {
				firstNameView.setText(account.getFirstName());
			}
			if (lastNameView.getVisibility()==View.VISIBLE) {
				lastNameView.setText(account.getLastName());
			}
			if (birthdayPickerLauncher.getVisibility()==View.VISIBLE) {
				try {
					// Uses the same ten-character yyyy-MM-dd parsing as showDatePickerFragment. A
					// parse failure is logged and the button keeps its hint.
					if (account.getBirthDate()!=null) {
						Date dateBirth = new SimpleDateFormat("yyyy-MM-dd").parse(account.getBirthDate().subSequence(0,10).toString());
						birthdayPickerLauncher.setText(DateFormat.getDateFormat(this).format(dateBirth));
						birthdayPickerLauncher.setTextColor(getResources().getColor(R.color.primary_action));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (profilePictureLayout.getVisibility()==View.VISIBLE) {
				 try {
					// Uses the drawable cached on the session account when there is one; otherwise
					// downloads it, and the download stores it there for later.
					if (SessionHelper.getInstance().getAccount().getProfilePictureDrawable()==null) {
						downloadProfilePictureAndUpdateUI();
					} else {
						updateProfilePictureDrawable(SessionHelper.getInstance().getAccount().getProfilePictureDrawable());
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Method used to update the account information with the form fields.
	 * @return an account that contains information based on form fields.
	 */
	protected MMAAccount updateAccountInformationWithFormFields() {
		MMAAccount updatedAccount = null;
		try {
			// Starts from the session's account when one is loaded, otherwise from a new account.
			// Only visible fields are written, so any other values already on the object are kept.
			if (SessionHelper.getInstance().isAccountLoaded()) {
				updatedAccount = SessionHelper.getInstance().getAccount();
			} else {
				updatedAccount = new MMAAccount();
			}
			if (emailView.getVisibility()==View.VISIBLE) {
				updatedAccount.setEmail(emailView.getText().toString());
			}
			// If neither title button is checked, the title is left as it was.
			if (findViewById(R.id.form_title_layout).getVisibility()==View.VISIBLE&&misterRadioButton.getVisibility()==View.VISIBLE&&missRadioButton.getVisibility()==View.VISIBLE) {
				if (misterRadioButton.isChecked()) {
					updatedAccount.setTitle(TITLE_MISTER);
				} else if (missRadioButton.isChecked()) {
					updatedAccount.setTitle(TITLE_MISS);
				}
			}
			if (pseudoView.getVisibility()==View.VISIBLE) {
				updatedAccount.setPseudo(pseudoView.getText().toString());
			}
			if (passwordView.getVisibility()==View.VISIBLE) {
				updatedAccount.setPassword(passwordView.getText().toString());
			}
			if (birthdayPickerLauncher.getVisibility()==View.VISIBLE) {
				String date;
				if (birthday!=null) {
					String format = "yyyy-MM-dd";
					date = DateFormat.format(format, birthday.getTime()).toString();
					updatedAccount.setBirthDate(date);
				}
			}
			if (countryCodeButton.getVisibility()==View.VISIBLE&&phoneNumberView.getVisibility()==View.VISIBLE) {
				updatedAccount.setPhoneNumber(phoneNumberView.getText().toString());
				// Only a code of exactly two characters is sent; any other length, such as an
				// empty button, is sent as an empty string.
				if (countryCodeButton.getText().toString().length()==2) {
					updatedAccount.setCountryCodePhoneNumber(countryCodeButton.getText().toString());
				} else {
					updatedAccount.setCountryCodePhoneNumber("");
				}
			}
			if (firstNameView.getVisibility()==View.VISIBLE) {
				updatedAccount.setFirstName(firstNameView.getText().toString());
			}
			if (lastNameView.getVisibility()==View.VISIBLE) {
				updatedAccount.setLastName(lastNameView.getText().toString());
			}
			if (addressAutocompleteLauncher.getVisibility()==View.VISIBLE) {
				// Values are set only after an address completion in this session; otherwise the
				// existing address and zip code are kept.
				if (city!=null) {
					updatedAccount.setZipcode(city);
				}
				if (address!=null) {
					updatedAccount.setPostalAddress(address);
				}
			}
		} catch (IllegalStateException e) {
			// A failure from getAccount is logged, and the account returned may then be only
			// partly updated, or null.
			e.printStackTrace();
		}
		
		return updatedAccount;
	}
	
	
	/**
	 * Uses the SessionHelper to download the profile picture, then stores it in the account and displays it.
	 */
	private void downloadProfilePictureAndUpdateUI() {
		try {
			// The callback caches the drawable on the account and then shows it. A null drawable
			// leaves both the cache and the view unchanged.
			SessionHelper.getInstance().downloadAccountPhotos(this, new ProfilePictureDownloader.EndOfBackgroundWorkListener() {
				
				public void onbackgroundWorksEnds(Drawable picture) {
					if (picture!=null) {
						try {
							SessionHelper.getInstance().getAccount().setProfilePictureDrawable(picture);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						updateProfilePictureDrawable(picture);
					}
				}

				@Override
				public void onbackgroundWorksEnds(Drawable pictureDrawable, ImageView img) {
					
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	private void updateProfilePictureDrawable(Drawable picture) {
		// Hides the "add your picture" prompt once a picture is shown.
		profilePictureImageView.setImageDrawable(picture);
		findViewById(R.id.form_add_your_picture).setVisibility(View.GONE);
	}


	private void openPhotoPickerIntent() {
		// Asks any image picker for a single image; the result comes back in the
		// SELECT_PHOTO_REQUEST_CODE case.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO_REQUEST_CODE);
	}
	
	private void retrieveSelectedPictureFilePath(Intent pictureIntent) {
		try {
	        Uri selectedImage = pictureIntent.getData();
	        ParcelFileDescriptor parcelFileDescriptor =
	                 getContentResolver().openFileDescriptor(selectedImage, "r");
	
	        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
	        // The image is decoded with a power-of-two sample size that keeps both sides at least
	        // 200 px; it is reduced to 200 px only just before upload.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The first pass reads only the image size, without allocating pixels, so the sample
	        // size can be chosen before the real decode.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	        options.inSampleSize = 1;
	        // For 1600x1200 the size doubles to 2 (800x600) and then to 4 (400x300), and stops
	        // because 1600/8 = 200 but 1200/8 = 150. The image is therefore decoded at about
	        // 400x300.
	        while (options.outWidth / (options.inSampleSize * 2) >= 200 && options.outHeight / (options.inSampleSize * 2) >= 200) {
	        	options.inSampleSize *= 2;
	        }
	        options.inJustDecodeBounds = false;
	        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	
	        // The descriptor must stay open through both decode passes, so it is closed only after
	        // the second one.
	        parcelFileDescriptor.close();
	        
	        profilePictureImageView.setImageBitmap(image);
	    } catch (FileNotFoundException e) {
	    	// Any read failure is logged and the view keeps its previous image.
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
     * Method used to display the user selected picture (after resizing).
     * @param picturePath the picture Path choose by the user.
     */
    private void bindProfilePictureToView(String picturePath) {
        // Converts the 100-unit size to pixels for this screen before asking PhotoSizeManager for
        // a sampled bitmap.
        float density = getResources().getDisplayMetrics().density;
        Bitmap bm = PhotoSizeManager.decodeSampledBitmapFromResource(picturePath,Math.round(PHOTO_WIDTH*density),Math.round(PHOTO_HEIGHT*density));
        profilePictureImageView.setImageBitmap(bm);
    }


	private void showCountryCodeList() {
	    CountryCodeListFragment frag = ((CountryCodeListFragment) getSupportFragmentManager().findFragmentById(R.id.country_code_list_fragment));
	    // Starts the list activity only when the fragment is not embedded in the current layout;
	    // the result returns with SELECT_COUNTRY_CODE_REQUEST_CODE.
	    if (frag == null || !frag.isInLayout()) {
	        // single pane
	        Intent intent = new Intent(this, CountryCodeListActivity.class);
	        startActivityForResult(intent,SELECT_COUNTRY_CODE_REQUEST_CODE);
	    } 
	}
	
	/**
	 * Display a ProgressDialog and lock the ui to execute a API Request.
	 */
	protected void showProgress(boolean showProgress, int resId) {
		// A new dialog replaces the field each time. Cancelling it, for example with the back key,
		// aborts the current SessionHelper request.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(resId));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				SessionHelper.getInstance().abortRequest();
				
			}
		});
	    progressDialog.show();
	}
	
	/**
	 * Sends the subclass's request. It is called after validation and after any picture upload has
	 * succeeded.
	 */
	protected abstract void setRequest();
	
	
	/**
	 * The subtitle view is made visible here and then given its text.
	 */
	protected void setFormSubtitle(String text) {
		TextView formSubtitle = (TextView) findViewById(R.id.form_subtitle);
		formSubtitle.setVisibility(View.VISIBLE);
		formSubtitle.setText(text);
	}	
	

	/**
	 * Called once in init. The keys of its form fields decide which inputs stay visible.
	 */
	protected abstract Fields getFieldsToBeDisplayed();

    protected void fetchLastTermsOfUseVersionInfo(final TermsOfUseRequestListener termsOfUseRequestListener) {
 	   // Logs the request URL before sending. The progress dialog stays up until one of the three
 	   // callbacks dismisses it.
 	   APIRestAccountTermsOfUseRequest<APITermsOfUse> termsOfUseRequest = new APIRestAccountTermsOfUseRequest<APITermsOfUse>(APITermsOfUse.class);
 	   Log.i("TAG", termsOfUseRequest.getRequestURL());
 	   showProgress(true, R.string.loading);
 	   termsOfUseRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITermsOfUse>>() {
 	        public void onFinish(APIRequest<List<APITermsOfUse>> request, List<APITermsOfUse> responseObject) {
 	        	if (progressDialog!=null) {
					progressDialog.dismiss();
				}
 	        	if (responseObject!=null) {
 	        		// getLastVersion returns -1 when there is no version, and then the listener is
 	        		// not notified.
 	        		int index = APITermsOfUse.getLastVersion(responseObject);
 	        		if (index>-1) {
 	        			termsOfUseToValidate = responseObject.get(index);
 	        			if (termsOfUseRequestListener!=null) {
 	        				termsOfUseRequestListener.onTermsReceived(termsOfUseToValidate);
 	        			}
 					}
 				}
 	        }
 	        // A cancelled request only closes the dialog; the listener is not told.
 	        public void onCancel(APIRequest<List<APITermsOfUse>> request) {
 	        	if (progressDialog!=null) {
					progressDialog.dismiss();
				}
 	        }
 	        // Errors are passed to the listener, if there is one, after the dialog is closed.
 	        public void onError(APIRequest<List<APITermsOfUse>> request, Exception e) {
	        	if (progressDialog!=null) {
					progressDialog.dismiss();
				}
	        	if (termsOfUseRequestListener!=null) {
    				termsOfUseRequestListener.onTermsRequestError(e);
    			}
 	        }
 	   });
    }


	protected void openWebIntent(boolean showValidationButton, String MichelinCompaniesListUrl, APITermsOfUse termsOfUseObject) {
		//Launch a new Intent with a WebView inside
		Intent intent = new Intent(this, TermsOfUseValidationActivity.class);
		intent.putExtra("SHOW_VALIDATE_BUTTON", showValidationButton);
		// A terms object takes precedence over the URL, so at most one of the two extras is sent.
		if (termsOfUseObject!=null) {
			intent.putExtra("TERMS_OF_USE", termsOfUseObject);
		} else if (MichelinCompaniesListUrl!=null){
			intent.putExtra("LIST_OF_MICHELIN_COMPANIES", MichelinCompaniesListUrl);
		}
		startActivity(intent);
	}	
	
	/**
	 * Hook run after a successful password-action validation; by default it only hides the
	 * keyboard. Subclasses can override it.
	 */
	protected void postValidationAction(EditText editTextWithFocus) {
		hideKeyBoard(editTextWithFocus);
	}
	
	private void hideKeyBoard(EditText editTextWithFocus) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	    // HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
	    imm.hideSoftInputFromWindow(editTextWithFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void launchAddressAutocomplete() {
		Intent intent = new Intent(this, MMA_AddressCompletionActivity.class);
		// The chosen location comes back in the ADDRESS_COMPLETION_REQUEST_CODE case of
		// onActivityResult.
		this.startActivityForResult(intent, ADDRESS_COMPLETION_REQUEST_CODE);
	}
}
