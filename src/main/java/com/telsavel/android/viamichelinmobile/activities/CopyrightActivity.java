package com.telsavel.android.viamichelinmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

/**
 * The owners of the map's data, opened from the map's copyright button.
 */
public class CopyrightActivity extends MenuActivity {

    public static void navigate(final Activity activity) {
        activity.startActivity(new Intent(activity, CopyrightActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView textView = new TextView(this);
        final int padding = getResources().getDimensionPixelSize(R.dimen.copyright_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.copyright_map_data);
        setContentView(textView);
        printActionBarTitle(R.string.copyright_title);
    }
}
