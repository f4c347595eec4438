package com.telsavel.android.libmymichelinaccount.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

/**
 * Shows the terms of use (extra TERMS_OF_USE) or the list of the group's companies (extra
 * LIST_OF_MICHELIN_COMPANIES, a URL). With SHOW_VALIDATE_BUTTON, a button accepts the terms shown: the
 * account is updated with them, and the logged-in workflow goes on.
 */
public class TermsOfUseValidationActivity extends MMABaseFragmentActivity {

	private APITermsOfUse termsOfUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		termsOfUse = getIntent().getParcelableExtra("TERMS_OF_USE");
		String url = termsOfUse != null ? termsOfUse.getUrl() : getIntent().getStringExtra("LIST_OF_MICHELIN_COMPANIES");
		if (url != null) {
			webView.loadUrl(url);
		}
		if (getIntent().getBooleanExtra("SHOW_VALIDATE_BUTTON", false) && termsOfUse != null) {
			Button validate = new Button(this);
			validate.setId(R.id.validate_button);
			validate.setText(R.string.validate);
			validate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptTermsOfUse();
				}
			});
			layout.addView(validate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(layout);
	}

	private void acceptTermsOfUse() {
		MMAAccount account = SessionHelper.getInstance().getAccount();
		final APITermsOfUse validated = account.getValidatedTermsOfUse();
		account.setValidatedTermsOfUse(termsOfUse);
		SessionHelper.getInstance().updateCGU(account, new SessionHelper.MMAAccountRequestListener() {
			@Override
			public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount account) {
				LoggedInWorkflowState.startNextActivity(TermsOfUseValidationActivity.this);
				finish();
			}

			@Override
			public void onAccountRequestError(APIRequest<MMAAccount> request, Exception e) {
				// not accepted on the server: the account keeps the terms it had validated
				SessionHelper.getInstance().getAccount().setValidatedTermsOfUse(validated);
				String message = e != null && e.getLocalizedMessage() != null ? e.getLocalizedMessage() : String.valueOf(e);
				Toast.makeText(TermsOfUseValidationActivity.this, message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
			}
		});
	}
}
