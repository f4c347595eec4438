/*
 * Creates a new account once the current terms of use are known. The terms are held in
 * termsOfUseToValidate, which is restored from saved state, fetched during the first init, fetched
 * on demand when the terms button is tapped or the form is submitted, and written back in
 * onSaveInstanceState. startSignUpRequest builds the account from the form, stamps it with the
 * terms version and calls SessionHelper.createAccount. On success it may save credentials,
 * broadcasts the login and hands off to LoggedInWorkflowState; errors are mapped onto the form
 * fields. The receivers registered in init are unregistered in onDestroy.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.listener.TermsOfUseRequestListener;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

/**
 * Sign up activity: creates a new account once the terms of use are known.
 */
public class SignUpActivity extends BaseFormActivity {

    /**
     * Appended to the hints of the pseudo, password and email inputs, so "Email" is shown as
     * "Email *".
     */
    private static final String REQUIRED_FIELD_INDICATOR = " *";

    /**
     * Bundle key under which the terms are saved across recreation; init reads the same literal
     * string.
     */
    private static final String TERMS_OF_USE = "TERMS_OF_USE";

    /**
     * Field codes passed to Fields.setFields by getFieldsToBeDisplayed to choose which inputs the
     * sign-up form shows.
     */
    protected static final int[] DEFAULT_FIELDS = {16, 16384, 32, 512, 65536, 131072};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // If the system destroys the activity restore CGU data
        if (savedInstanceState != null && savedInstanceState.containsKey("TERMS_OF_USE")) {
            termsOfUseToValidate = (APITermsOfUse) savedInstanceState.get("TERMS_OF_USE");
        }

        if (termsOfUseToValidate == null) {
            // This fetch has no listener. The click handler and setRequest still check
            // termsOfUseToValidate for null and fetch again with a listener if it is still unset.
            fetchLastTermsOfUseVersionInfo(null);
        }

        getSupportActionBar().setTitle(R.string.sign_up);
        validateButton.setText(getResources().getString(R.string.validate));

        pseudoView.setHint(getResources().getString(R.string.pseudo) + REQUIRED_FIELD_INDICATOR);
        passwordView.setHint(getResources().getString(R.string.password) + REQUIRED_FIELD_INDICATOR);
        emailView.setHint(getResources().getString(R.string.email) + REQUIRED_FIELD_INDICATOR);

        // The validate button starts disabled.
        validateButton.setEnabled(false);

        this.displayTermsOfUseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the terms button fetches the terms only when none are held yet, stores
                // them for later use and opens them with false as the first argument. A fetch
                // error is ignored, so the tap then does nothing visible.
                if (SignUpActivity.this.termsOfUseToValidate == null) {
                    fetchLastTermsOfUseVersionInfo(new TermsOfUseRequestListener() {

                        @Override
                        public void onTermsRequestError(Exception exception) {
                            // NOP
                        }


                        @Override
                        public void onTermsReceived(APITermsOfUse termsOfUse) {

                            SignUpActivity.this.termsOfUseToValidate = termsOfUse;
                            openWebIntent(false, null, SignUpActivity.this.termsOfUseToValidate);
                        }
                    });
                } else {
                    openWebIntent(false, null, SignUpActivity.this.termsOfUseToValidate);
                }
            }
        });

        // Registration happens in init here, while the other form screens do it in onCreate;
        // onDestroy undoes it in both cases.
        registerLogoutReceiver();
        registerLoginReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Nothing is saved while the terms are unknown, so the key is missing after recreation and
        // init fetches the terms again.
        if (termsOfUseToValidate != null) {
            savedInstanceState.putParcelable(TERMS_OF_USE, termsOfUseToValidate);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    private void startSignUpRequest(int termsOfUseVersion) {
        // The dialog is shown only once the terms version is known, so a failed terms fetch in
        // setRequest never leaves a dialog open.
        showProgress(true, R.string.signing_progress);

        final MMAAccount userAccount = updateAccountInformationWithFormFields();

        // the added term of use version
        userAccount.setTermsAcceptance(termsOfUseVersion);

        SessionHelper userSessionHelper = SessionHelper.getInstance();
        userSessionHelper.createAccount(SignUpActivity.this, userAccount, new SessionHelper.MMAAccountRequestListener() {
            @Override
            public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
                if (SignUpActivity.this.progressDialog != null) {
                    SignUpActivity.this.progressDialog.dismiss();
                }

                // Credentials are saved only when the remember-me box is both visible and checked.
                if (SignUpActivity.this.rememberMeCheckBox.getVisibility() == View.VISIBLE
                    && SignUpActivity.this.rememberMeCheckBox.isChecked()) {
                    // Save username password in system
                    responseObject.setPassword(userAccount.getPassword());
                    SessionHelper.getInstance().saveAccountDataInSystem(SessionHelper.getInstance().getAccount(),
                        SignUpActivity.this);
                }

                sendLoginBroadcast();

                // Unlike the login screen, success always moves on through LoggedInWorkflowState,
                // with no shouldDisplayHomeAfterConnection check or RESULT_OK.
                LoggedInWorkflowState.startNextActivity(SignUpActivity.this);
            }


            @Override
            public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
                if (SignUpActivity.this.progressDialog != null) {
                    SignUpActivity.this.progressDialog.dismiss();
                }
                // Server errors are mapped onto the form fields only when the exception carries a
                // message; otherwise only the dialog is dismissed.
                if (exception.getMessage() != null) {
                    setFormFieldsErrors(exception.getMessage());
                }
            }


            @Override
            public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
                if (SignUpActivity.this.progressDialog != null) {
                    SignUpActivity.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Starts the sign up, fetching the last terms of use first if they are not known yet
     */
    @Override
    protected void setRequest() {

        // The version of the held terms is recorded as accepted; for example, terms with version 3
        // lead to setTermsAcceptance(3) on the new account.
        if (this.termsOfUseToValidate != null) {
            // Set the TermsOfUse field in the MMAAcount object to
            // create
            startSignUpRequest(this.termsOfUseToValidate.getVersion());
        } else {

            // A failed fetch is silent and shows no dialog, so the user can simply submit again to
            // retry.
            fetchLastTermsOfUseVersionInfo(new TermsOfUseRequestListener() {

                @Override
                public void onTermsRequestError(Exception exception) {
                    // NOP
                }


                @Override
                public void onTermsReceived(APITermsOfUse termsOfUse) {

                    // The terms are stored so that later submits, the terms button and the saved
                    // state reuse them without fetching again.
                    SignUpActivity.this.termsOfUseToValidate = termsOfUse;
                    startSignUpRequest(SignUpActivity.this.termsOfUseToValidate.getVersion());
                }
            });
        }
    }

    @Override
    protected Fields getFieldsToBeDisplayed() {
        Fields signupFields = new Fields();
        signupFields.setFields(SignUpActivity.DEFAULT_FIELDS);
        return signupFields;
    }

    @Override
    public void onDestroy() {
        unregisterLoginReceiver();
        unregisterLogoutReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returningItemSelection = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up rebuilds the parent's back stack when the parent lives in another task;
                // otherwise it returns to the existing parent. Other items go to the superclass.
                Intent upIntent = NavUtils.getParentActivityIntent(this);

                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                returningItemSelection = true;
                break;
        }
        if (!returningItemSelection) {
            returningItemSelection = super.onOptionsItemSelected(item);
        }
        return returningItemSelection;
    }
}
