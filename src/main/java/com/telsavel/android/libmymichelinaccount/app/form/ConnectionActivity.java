/*
 * Logs a user in with the email and password typed into the form. postValidationAction forwards to
 * setRequest, which shows a progress dialog and passes a new MMAAccount to
 * SessionHelper.connectAccount. On success the dialog is dismissed, the typed password is put back
 * on the returned account, and checkIfTermsOfUseChanged does one of two things: it opens the
 * required terms of use, or it completes the login by saving credentials or clearing auto-connect,
 * broadcasting the login and moving on. The login and logout receivers are registered in onCreate
 * and unregistered in onDestroy, so those calls must stay paired.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

/**
 * Connection activity: logs the user in with an email and a password.
 */
public class ConnectionActivity extends BaseFormActivity {

    /**
     * Field codes passed to Fields.setFields by getFieldsToBeDisplayed to choose which inputs this
     * form shows.
     */
    protected static final int[] DEFAULT_FIELDS = {32, 512, 1024, 131072};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLogoutReceiver();
        registerLoginReceiver();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        getSupportActionBar().setTitle(R.string.log_in);
        // Gives the keyboard action key on the password input the log in label and the
        // imeActionValidate id, so it acts as this form's submit action.
        this.passwordView.setImeActionLabel(getResources().getString(R.string.log_in), R.id.imeActionValidate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returningItemSelection = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the Up button is handled here; any other item falls through to the
                // superclass, and its answer is returned.
                Intent upIntent = NavUtils.getParentActivityIntent(this);

                // When the parent belongs to another task, a fresh back stack is built from the
                // parent's declared ancestors; otherwise the existing parent is brought forward.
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

    @Override
    protected void setRequest() {
        // The dialog shown here is dismissed, after a null check, in each of the three callbacks
        // below.
        showProgress(true, R.string.log_in_progress);
        final MMAAccount userAccount = new MMAAccount();
        userAccount.setEmail(emailView.getText().toString());
        // Only the password is trimmed, so "secret " is sent as "secret"; the email is sent as
        // typed.
        userAccount.setPassword(passwordView.getText().toString().trim());

        SessionHelper userSessionHelper = SessionHelper.getInstance();
        userSessionHelper.connectAccount(this, userAccount, new SessionHelper.MMAAccountCustomRequestListener() {

            @Override
            public void onAccountRequestFinish(MMAAccount responseObject) {
                if (ConnectionActivity.this.progressDialog != null) {
                    ConnectionActivity.this.progressDialog.dismiss();
                }
                // The typed password is copied onto the response, so that saveAccountDataInSystem
                // in checkIfTermsOfUseChanged receives it along with the server data.
                responseObject.setPassword(userAccount.getPassword());
                checkIfTermsOfUseChanged(responseObject);
            }


            @Override
            public void onAccountRequestError(Exception exception) {
                if (ConnectionActivity.this.progressDialog != null) {
                    ConnectionActivity.this.progressDialog.dismiss();
                }

                // Every failure shows the same authentication toast, whatever the exception is,
                // and the form stays open for another try.
                Toast.makeText(ConnectionActivity.this,
                    getResources().getString(R.string.error_authentication), Toast.LENGTH_LONG).show();
            }


            @Override
            public void onAccountRequestCancel() {
                // A cancel only removes the dialog and shows no message.
                if (ConnectionActivity.this.progressDialog != null) {
                    ConnectionActivity.this.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected Fields getFieldsToBeDisplayed() {
        Fields logInFields = new Fields();
        logInFields.setFields(ConnectionActivity.DEFAULT_FIELDS);
        return logInFields;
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * This method checks if the application has new TermsOfUse for the user to accept
     * before completing the connection
     *
     * @param userAccount : The current Account
     */
    private void checkIfTermsOfUseChanged(MMAAccount userAccount) {
        // If the latest terms are not yet accepted, the login is not completed here: the required
        // terms are passed to openWebIntent with true as the first argument, and if there are none
        // the user simply stays on this form.
        if (!userAccount.hasValidatedLastTermsOfUse()) {
            if (userAccount.getRequiredTermsOfUse() != null) {
                openWebIntent(true, null, userAccount.getRequiredTermsOfUse());
            }
        } else {

            // Credentials are saved only when the remember-me box is both visible and checked;
            // otherwise auto-connect is turned off for this email.
            if (this.rememberMeCheckBox.getVisibility() == View.VISIBLE && this.rememberMeCheckBox.isChecked()) {
                SessionHelper.getInstance().saveAccountDataInSystem(userAccount, this);
            } else if (userAccount != null) {
                SessionHelper.getInstance().setAutoconnectValue(this, userAccount.getEmail(), false);
            }

            SessionHelper.getInstance().sendAccountStatsToA4S();
            sendLoginBroadcast();

            // Forward intent if any
            Intent nextIntent = getIntent().getParcelableExtra("fwd_next_intent");
            // A caller can supply an intent under the fwd_next_intent extra; it is started in
            // place of the finish-or-home path, and this activity is not finished in that case.
            if (nextIntent != null) {
                startActivity(nextIntent);
            } else {
                // With no forwarded intent, RESULT_OK is returned to the caller unless the session
                // helper asks for the home screen, in which case LoggedInWorkflowState picks the
                // next activity.
                if (!SessionHelper.getInstance().shouldDisplayHomeAfterConnection()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LoggedInWorkflowState.startNextActivity(this);
                }
            }
        }

    }

    @Override
    protected void postValidationAction(EditText editTextWithFocus) {
        setRequest();
    }


}
