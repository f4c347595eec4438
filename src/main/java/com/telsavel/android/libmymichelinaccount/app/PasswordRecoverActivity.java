package com.telsavel.android.libmymichelinaccount.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.b2c.request.APIB2CPasswordRecoverRequest;
import com.telsavel.android.libvmapiclient.b2c.request.APIB2CRequest;

/**
 * Asks the site to send a new password to an email (extra "email" fills it in).
 */
public class PasswordRecoverActivity extends MMABaseFragmentActivity {

	/** Page of the site that sends the new password to the email that ends its URL. */
	private static final String RECOVER_PATH = "/account/password/recover?email=";

	private EditText emailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		emailView = new EditText(this);
		emailView.setId(R.id.email);
		emailView.setHint(R.string.email);
		if (getIntent().getStringExtra("email") != null) {
			emailView.setText(getIntent().getStringExtra("email"));
		}
		layout.addView(emailView);
		Button send = new Button(this);
		send.setId(R.id.validate_button);
		send.setText(R.string.validate);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recover();
			}
		});
		layout.addView(send);
		setContentView(layout);
	}

	private void recover() {
		new APIB2CPasswordRecoverRequest("https://" + APIB2CRequest.defaultUrlBase + RECOVER_PATH, emailView.getText().toString())
				.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
					@Override
					public void onFinish(APIRequest<Boolean> request, Boolean sent) {
						if (Boolean.TRUE.equals(sent)) {
							finish();
						} else {
							Toast.makeText(PasswordRecoverActivity.this, R.string.error_invalid_email, Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onCancel(APIRequest<Boolean> request) {
					}

					@Override
					public void onError(APIRequest<Boolean> request, Exception e) {
						Toast.makeText(PasswordRecoverActivity.this, R.string.error_service_unreachable, Toast.LENGTH_LONG).show();
					}
				});
	}
}
