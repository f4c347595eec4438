package com.telsavel.android.viamichelinmobile.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's waiting dialog: a message, an optional progress wheel and an optional negative
 * button, which cancels the dialog after running its listener.
 */
public class VMNDialog extends Dialog {

    private final TextView messageView;
    private final ProgressBar progressView;
    private final Button negativeButton;

    public VMNDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        progressView = new ProgressBar(activity);
        progressView.setVisibility(View.GONE);
        messageView = new TextView(activity);
        negativeButton = new Button(activity);
        negativeButton.setVisibility(View.GONE);
        content.addView(progressView);
        content.addView(messageView);
        content.addView(negativeButton);
        setContentView(content);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void showProgressView(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setNegativeButton(int textResId, final View.OnClickListener listener) {
        negativeButton.setText(textResId);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                cancel();
            }
        });
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void showButtons(boolean show) {
        negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
