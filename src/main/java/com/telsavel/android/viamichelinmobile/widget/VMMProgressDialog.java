package com.telsavel.android.viamichelinmobile.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: a progress wheel with its message.
 */
public class VMMProgressDialog extends ProgressDialog {
	public VMMProgressDialog(Context context) {
		super(context);
	}
}
