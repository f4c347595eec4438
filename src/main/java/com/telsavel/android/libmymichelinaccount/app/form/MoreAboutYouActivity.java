/*
 * Collects profile details and newsletter choices from a user who is already logged in. setRequest
 * sends the form, together with the two opt-in checkbox states, to SessionHelper.updateAccount. On
 * success it reports stats and calls goToHomeScreen, which broadcasts the login and then either
 * returns RESULT_OK or lets LoggedInWorkflowState start the next screen. The Up button is hidden,
 * and Back broadcasts the login and finishes without sending the form, so the step can be skipped.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.os.Bundle;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

/**
 * Class of the activity used to complete the user profile and newsletter choices
 */
public class MoreAboutYouActivity extends BaseProfileActivity {

    /**
     * Field codes passed to Fields.setFields by getFieldsToBeDisplayed to choose which inputs this
     * form shows.
     */
    protected static final int[] DEFAULT_FIELDS = {1, 8, 4, 2048, 64, 128, 256, 4096};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLogoutReceiver();
        registerLoginReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        getSupportActionBar().setTitle(R.string.tell_us_more);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); // Removes the top-left back button
    }

    @Override
    protected void setRequest() {
        showProgress(true, R.string.progress_view_default_message);

        // This overload also passes the Michelin Europe and partners checkbox states, read at the
        // moment the request is sent.
        SessionHelper.getInstance().updateAccount(updateAccountInformationWithFormFields(),
            michelinEuropeCheckBox.isChecked(), partnersCheckBox.isChecked(),
            new SessionHelper.MMAAccountRequestListener() {
                @Override
            public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
                if (MoreAboutYouActivity.this.progressDialog != null) {
                    MoreAboutYouActivity.this.progressDialog.dismiss();
                }
                SessionHelper.getInstance().sendAccountStatsToA4S();
                goToHomeScreen();
            }


            @Override
            public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
                if (MoreAboutYouActivity.this.progressDialog != null) {
                    MoreAboutYouActivity.this.progressDialog.dismiss();
                }

                // Server errors are mapped onto the form fields only when the exception carries a
                // message.
                if (exception.getMessage() != null) {
                    setFormFieldsErrors(exception.getMessage());
                }
            }


            @Override
            public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
                if (MoreAboutYouActivity.this.progressDialog != null) {
                    MoreAboutYouActivity.this.progressDialog.dismiss();
                }
            }
        });
    }

    protected void goToHomeScreen() {

        // The broadcast is sent before finishing or handing off, so receivers learn of the login
        // on either path.
        sendLoginBroadcast();

        // RESULT_OK is returned to the caller unless the session helper asks for the home screen
        // after connection.
        if (!SessionHelper.getInstance().shouldDisplayHomeAfterConnection()) {
            setResult(RESULT_OK);
            finish();
        } else {
            LoggedInWorkflowState.startNextActivity(this);
        }
    }

    @Override
    protected Fields getFieldsToBeDisplayed() {
        Fields signUpFields = new Fields();
        signUpFields.setFields(MoreAboutYouActivity.DEFAULT_FIELDS);
        return signUpFields;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        unregisterLoginReceiver();
        unregisterLogoutReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        this.sendLoginBroadcast();
        this.finish();
    }
}
