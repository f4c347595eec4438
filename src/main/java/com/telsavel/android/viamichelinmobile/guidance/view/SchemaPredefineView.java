/*
 * Shows one predefined schema image chosen by a schema number. The constructor inflates the layout
 * and stores the mode flag. updateView maps the number to a drawable id with one of two lookup
 * helpers, picked by that flag, and makes the image visible.
 */
package com.telsavel.android.viamichelinmobile.guidance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.GuidanceSchemaUtils;
import com.telsavel.android.viamichelinmobile.ui.utils.VigilanceMessageUtils;

public class SchemaPredefineView extends LinearLayout {

	private final ImageView actionImageView;
	private final boolean mode3d;
	
	public SchemaPredefineView(final Context context, final boolean mode3d) {
		super(context);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.predefini_schema_view, this, true);
		actionImageView = findViewById(R.id.action_image);
		this.mode3d = mode3d;
	}

	public void updateView(final int predefineSchema) {
		// When mode3d is true the lookup uses VigilanceMessageUtils, otherwise
		// GuidanceSchemaUtils. The returned id goes straight to setImageResource.
		final int id = mode3d ? VigilanceMessageUtils.findResourceId(predefineSchema) : GuidanceSchemaUtils.findResourceId(predefineSchema);
		actionImageView.setImageResource(id);
		actionImageView.setVisibility(VISIBLE);
	}

}
