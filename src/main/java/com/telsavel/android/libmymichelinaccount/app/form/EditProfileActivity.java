/*
 * Edits the signed-in user's profile. setRequest clears the stored password on the session
 * account, then sends the form contents through SessionHelper.updateAccount. On success the
 * response is merged into the session account, which is saved and reported through
 * sendAccountStatsToA4S before a confirmation toast and finish. On error the exception message is
 * passed to setFormFieldsErrors so the form can mark its fields. Up navigation follows the same
 * task-aware pattern as the other form screens.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

/**
 * Class of the activity used to edit current user profile
 */
public class EditProfileActivity extends BaseProfileActivity {

    /**
     * Field codes passed to Fields.setFields by getFieldsToBeDisplayed to choose which inputs the
     * profile form shows.
     */
    protected static final int[] DEFAULT_FIELDS = {32, 16, 2, 1, 8, 4, 2048, 256, 64};


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // in the header
        ActionBar actionBar = this.getSupportActionBar();
        // The action bar can be null, so the title is set only when one exists.
        if (actionBar != null) {
            actionBar.setTitle(R.string.my_profile);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returningValue = false;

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
                returningValue = true;
                break;
        }

        if (!returningValue) {
            returningValue = super.onOptionsItemSelected(item);
        }

        return returningValue;
    }

    /**
     * Sends the form fields to the SessionHelper to update the account
     */
    @Override
    protected void setRequest() {

        try {
            // The stored password is cleared before the update. If getting the session account
            // throws IllegalStateException, the trace is printed and the request is still sent.
            SessionHelper.getInstance().getAccount().setPassword(null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        showProgress(true, R.string.progress_view_default_message);

        // The account sent is built from the current form values by
        // updateAccountInformationWithFormFields.
        SessionHelper.getInstance().updateAccount(updateAccountInformationWithFormFields(),
            new SessionHelper.MMAAccountRequestListener() {

                @Override
            public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
                if (EditProfileActivity.this.progressDialog != null) {
                    EditProfileActivity.this.progressDialog.dismiss();
                }

                // The session account, not the response, is what gets saved, so the response data
                // must be merged into it first.
                SessionHelper.getInstance().getAccount().setUserData(responseObject);
                SessionHelper.getInstance().saveAccountDataInSystem(SessionHelper.getInstance().getAccount(),
                    EditProfileActivity.this);
                SessionHelper.getInstance().sendAccountStatsToA4S();
                Toast.makeText(EditProfileActivity.this, getString(R.string.profile_updated),
                    Toast.LENGTH_SHORT).show();
                // Closing right after the toast returns the user to the previous screen; the toast
                // still shows because it is tied to the application window.
                finish();
            }


            @Override
            public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
                if (EditProfileActivity.this.progressDialog != null) {
                    EditProfileActivity.this.progressDialog.dismiss();
                }

                // A null message leaves the form unmarked, so the user only sees the dialog
                // disappear.
                if (exception.getMessage() != null) {
                    setFormFieldsErrors(exception.getMessage());
                }
            }


            @Override
            public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
                if (EditProfileActivity.this.progressDialog != null) {
                    // A cancel only dismisses the dialog and keeps the form as it was.
                    EditProfileActivity.this.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected Fields getFieldsToBeDisplayed() {
        Fields updateProfilFields = new Fields();
        updateProfilFields.setFields(EditProfileActivity.DEFAULT_FIELDS);
        return updateProfilFields;
    }
}
