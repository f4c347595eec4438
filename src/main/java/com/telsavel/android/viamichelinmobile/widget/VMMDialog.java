package com.telsavel.android.viamichelinmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's dialog: an optional title (alert mode), a message with an optional progress wheel, and up
 * to three buttons (positive, neutral, negative), each shown once it is given its label and action.
 * A layout of its own may replace the whole content (setContentView).
 */
public class VMMDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final ProgressBar progressView;
	private final LinearLayout buttonsLayout;
	private final Button positiveButton;
	private final Button neutralButton;
	private final Button negativeButton;

	public VMMDialog(Context context) {
		this(context, 0);
	}

	public VMMDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		titleView.setVisibility(View.GONE);
		LinearLayout messageLayout = new LinearLayout(context);
		progressView = new ProgressBar(context);
		progressView.setVisibility(View.GONE);
		messageView = new TextView(context);
		messageLayout.addView(progressView);
		messageLayout.addView(messageView);
		buttonsLayout = new LinearLayout(context);
		positiveButton = newButton(context);
		neutralButton = newButton(context);
		negativeButton = newButton(context);
		content.addView(titleView);
		content.addView(messageLayout);
		content.addView(buttonsLayout);
		setContentView(content);
	}

	private Button newButton(Context context) {
		Button button = new Button(context);
		button.setVisibility(View.GONE);
		buttonsLayout.addView(button);
		return button;
	}

	/** In alert mode the dialog shows its title. */
	public void showAlertMode(boolean alertMode) {
		titleView.setVisibility(alertMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
	}

	public void showProgressView(boolean show) {
		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setButton(positiveButton, textId, listener);
	}

	public void setNeutralButton(int textId, View.OnClickListener listener) {
		setButton(neutralButton, textId, listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setButton(negativeButton, textId, listener);
	}

	private void setButton(Button button, int textId, View.OnClickListener listener) {
		button.setText(textId);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	/** Shows or hides the row of buttons. */
	public void showButtons(boolean show) {
		buttonsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
