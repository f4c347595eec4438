package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * @hide
 * Black view shown in place of a finished video. A tap on it hands over to its parent, which closes
 * what holds it.
 */
public class BlackView extends View {

	public BlackView(Context context, final BlackViewParentInterface parent) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.blackViewPostAction();
			}
		});
	}
}
