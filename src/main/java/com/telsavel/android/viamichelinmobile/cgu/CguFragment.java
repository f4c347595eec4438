/*
 * Shows the terms of use from a bundled HTML file in a WebView, with an accept and a refuse button
 * below it. onCreateView inflates the layout, recolours the status bar on API 21 and above,
 * configures the WebView through setupWebView and only then loads the page, so the settings
 * already apply to the first load. Accepting stores the acceptance in static preferences and hands
 * control back to the hosting CguActivity. Refusing closes every activity in the app's task.
 */
package com.telsavel.android.viamichelinmobile.cgu;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.CguActivity;
import com.telsavel.android.viamichelinmobile.common.URLUtils;
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager;

public class CguFragment extends Fragment {

    public static String TAG = "Cguragment";

    public static CguFragment newInstance() {
        return new CguFragment();
    }

    WebView webview;

    private static final String FILENAME = "cgu.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_cgu, container, false);
        webview = (WebView) view.findViewById(R.id.webview_cgu);

        // Set color of status bar
        Window window = getActivity().getWindow();
        // Created once per view and captured by the accept listener below, so the click reuses
        // this instance.
        StaticPreferencesManager staticPreferencesManager = new StaticPreferencesManager(getContext());
        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= 21) {
            // The system only paints the colour passed to setStatusBarColor while this flag is
            // set, and a translucent status bar would hide it, hence the flag is added and the
            // translucent flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.blue_michelin_dark));
        }

        // Must run before the content is loaded so that cache and zoom settings already govern the
        // first display.
        setupWebView();
        URLUtils.displayHtmlContentInWebView(getActivity(), FILENAME, webview);


        view.findViewById(R.id.btn_cgu_accept).setOnClickListener(v -> {
                v.findViewById(R.id.progress_bar_cgu).setVisibility(View.VISIBLE);
                // The acceptance is saved before the next activity starts, so the next screen can
                // already read it; the cast below throws if the host is not a CguActivity.
                staticPreferencesManager.setCguAccepted();
                ((CguActivity) getActivity()).launchNextActivity();
            }
        );

        view.findViewById(R.id.btn_cgu_refuse).setOnClickListener(v -> {
                // finishAffinity exists from API 16 on, so on older devices tapping refuse does
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().finishAffinity();
                }
            }
        );

        return view;
    }

    /**
     * Reads the webview field, so it may only be called after onCreateView has assigned it.
     */
    public void setupWebView() {
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(false);

        // With LOAD_NO_CACHE, the page is read afresh from its source on every display (the
        // WebView's application cache, which the page was also kept out of, is gone from Android).
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


}
