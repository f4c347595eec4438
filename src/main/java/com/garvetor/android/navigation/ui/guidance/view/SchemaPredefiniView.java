/*
 * Shows one image for a maneuver's predefined schema, inflated from its own layout. It can only be
 * built from code, since its sole constructor takes no attributes.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.GuidanceSchemaUtils;

public class SchemaPredefiniView extends LinearLayout  {

	private final ImageView actionImageView;

	public SchemaPredefiniView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.predefini_schema_view, this, true);
		actionImageView = (ImageView) findViewById(R.id.action_image);
	}

    /**
     * Converts the schema id to an integer code, has GuidanceSchemaUtils map it to a drawable
     * resource, and makes the image visible whatever its earlier state.
     */
    public void updateView(Maneuver maneuver) {
        int schematIdCode = maneuver.getPredefinedSchemaId().getValue();
        int resourceId = GuidanceSchemaUtils.findResourceId(schematIdCode);
        actionImageView.setImageResource(resourceId);
        actionImageView.setVisibility(View.VISIBLE);
    }

}
