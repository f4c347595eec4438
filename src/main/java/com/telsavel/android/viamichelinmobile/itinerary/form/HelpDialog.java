/*
 * Shows one of several help dialogs as an AlertDialog, choosing it by the int stored under TYPE in
 * the fragment arguments. Each helper constant selects a layout, a title and a neutral button.
 * Most buttons only dismiss the dialog. ZCR_HELPER adds one linked text row per HTML string under
 * MESSAGES, and CARBON_HELPER's button opens a web page. Arguments must be set before the dialog
 * is created, because getArguments() is used without a null check. An unmatched type produces a
 * dialog with no view, title or button.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garvetor.android.utils.ScreenUtils;
import com.telsavel.android.viamichelinmobile.R;

import java.util.ArrayList;

public class HelpDialog extends DialogFragment {
    public static String TAG = HelpDialog.class.getSimpleName();

    /**
     * Argument keys: TYPE holds one of the helper constants below, and MESSAGES holds the string
     * list read only by ZCR_HELPER.
     */
    public static final String TYPE = "type";
    public static final String MESSAGES = "messages";
    public static final int ROUTE_TYPE_HELPER = 0;
    public static final int TRAFFIC_HELPER = 1;
    public static final int CCZ_HELPER = 2;
    public static final int VEHICLE_HELPER = 3;
    public static final int FILTER_HELPER = 4;
    public static final int ZCR_HELPER = 5;
    public static final int CARBON_HELPER = 6;

    /**
     * Android recreates fragments through a public no-argument constructor, so the content is
     * passed in the arguments rather than here.
     */
    public HelpDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a Builder to create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MichelinAlertDialogStyle);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v;
        // Bundle.getInt returns 0 when TYPE is absent, so missing arguments of that kind fall into
        // ROUTE_TYPE_HELPER.
        switch (getArguments().getInt(TYPE)) {
            case ROUTE_TYPE_HELPER:
                v = inflater.inflate(R.layout.itinerary_type_help_dialog, null);
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(v);
                builder.setTitle(R.string.itinerary_options_driving_directions);
                builder.setNeutralButton(R.string.close, (dialog, which) -> dismiss());
                break;
            case TRAFFIC_HELPER:
                v = inflater.inflate(R.layout.use_traffic_help_dialog, null);
                builder.setView(v);
                builder.setTitle(getString(R.string.use_traffic_in_cost));
                builder.setNeutralButton(R.string.close, (dialog, which) -> dismiss());
                break;
            case CCZ_HELPER:
                // Reuses the traffic help layout and swaps in a different description. The null
                // check leaves the layout's own text in place if that view id is not found.
                v = inflater.inflate(R.layout.use_traffic_help_dialog, null);
                builder.setView(v);

                TextView descriptionView = v.findViewById(R.id.helpDialogDescription);
                if (descriptionView != null) {
                    descriptionView.setText(R.string.itinerary_option_vignettes_description);
                }

                builder.setTitle(getString(R.string.avoid_congestion_charge_zones));
                builder.setNeutralButton(R.string.close, (dialog, which) -> dismiss());
                break;
            case VEHICLE_HELPER:
                v = inflater.inflate(R.layout.vehicle_help_dialog, null);
                builder.setView(v);
                builder.setTitle(getString(R.string.add_my_vehicle));
                builder.setNeutralButton(R.string.close, (dialog, which) -> dismiss());
                break;
            case FILTER_HELPER:
                v = inflater.inflate(R.layout.filter_help_dialog, null);
                builder.setView(v);
                builder.setTitle(getString(R.string.bottom_sheet_poi_filters));
                builder.setNeutralButton(R.string.close, (dialog, which) -> dismiss());
                break;
            case ZCR_HELPER:
                // MESSAGES must be present for this type, since the loop below iterates it
                // directly.
                final ArrayList<String> messages = getArguments().getStringArrayList(MESSAGES);
                v = inflater.inflate(R.layout.zcr_help_dialog, null);
                builder.setView(v);
                final LinearLayout layout = v.findViewById(R.id.layout);
                for (final String message : messages) {
                    final TextView textView = new TextView(getActivity());
                    textView.setTextColor(Color.BLACK);
                    // Each message is parsed as HTML, and LinkMovementMethod makes any links in it
                    // tappable.
                    textView.setText(Html.fromHtml(message));
                    // Padding is 15dp left, 10dp top, 10dp right and 0 bottom, with each dp value
                    // converted to pixels for the current screen.
                    textView.setPadding(ScreenUtils.convertDpToPixel(getActivity(), 15), ScreenUtils.convertDpToPixel(getActivity(), 10), ScreenUtils.convertDpToPixel(getActivity(), 10), 0);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    layout.addView(textView);
                }
                builder.setTitle(getString(R.string.roadsheet_zcr));
                builder.setNeutralButton(R.string.close, (dialog, which) -> dismiss());
                break;
            case CARBON_HELPER:
                v = inflater.inflate(R.layout.carbon_help_dialog, null);
                builder.setView(v);
                builder.setTitle(getString(R.string.carbon_help_title));

                builder.setNeutralButton(R.string.carbon_help_button, (dialog, which) -> {
                    Uri webpage = Uri.parse("https://base-empreinte.ademe.fr/");
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, webpage);

                    // Does nothing if the fragment is detached or no installed app can handle the
                    // view intent.
                    if (getContext() == null || viewIntent.resolveActivity(getContext().getPackageManager()) == null) {
                        return;
                    }
                    // FLAG_ACTIVITY_NEW_TASK is only added outside API levels 24 to 27
                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
                        startActivity(viewIntent);
                    } else {
                        // Reached on API 23 and below, and on API 28 and above.
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(viewIntent);
                    }
                });
                break;
            default:
                break;
        }
        // Create the AlertDialog object and return it
        return builder.create();
    }


}
