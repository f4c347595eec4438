package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

import java.util.Arrays;

/**
 * Class which implements full screen html rich media advertising.
 */
public final class FullScreenHtmlAdvertising extends FullScreenAdvertising {

    private static final String TAG = FullScreenHtmlAdvertising.class.getSimpleName();

    private FSWebView webView;

    private LinearLayout webViewLayout;

    private String lastUrl = null;

    private CreativePart currentMainCreativePart = null;

    private boolean loadClosingCross;

    /**
     * Constructor for FullScreenHtmlAdvertising.
     * 
     * Initialize attributes and post the creation of the WebView and its WebViewClient.
     *
     * @param callbackInterface     the interface which should get callbacks
     * @param context               Current context (can be an Activity)
     * @param handler               UI handler
     * @param dataLoader            Main access to the DataLoader
     * @param advertising           The advertising model object
     * @param data                  The advertisement content
     * @param dataTrackingURL       Url to call for tracking data
     * @param dataLandscape         The landscape html content
     * @param dataLandscapeTrackingURL    Landscape url to call for tracking data
     */
    public FullScreenHtmlAdvertising(AdInAppsInterface callbackInterface, Context context,
                                     Handler handler,
                                     Model dataLoader, Advertising advertising, String[] data,
                                     String dataTrackingURL,
                                     String[] dataLandscape, String dataLandscapeTrackingURL) {
        super(callbackInterface, context, handler, dataLoader, advertising, data, dataTrackingURL, dataLandscape,
                dataLandscapeTrackingURL);

        loadClosingCross = true;
        // Creation is posted, so the WebView and its layout exist only after the runnable runs.
        // Until then webView and webViewLayout are null.
        handler.post(new MyRunnable(context));

        // The creative closes itself, no closing cross needed
        if(Arrays.toString(data).contains("aia://close")) {
            loadClosingCross = false;
        }

    }

    /**
     * This function set the background color for primary creative part (Mobile RichMedia, FullScreen).
     *
     * @param  color  The color to be set.
     */
    @Override
    public void setPrimaryBackgroundColor(int color){
        super.setPrimaryBackgroundColor(color);

        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before MyRunnable has run, the colour is only stored by super. MyRunnable
                // applies backgroundColor when it builds the layout.
                if (webViewLayout != null) {
                    webViewLayout.setBackgroundColor(backgroundColor);
                }
            }
        });
    }

    /**
     *
     * This function set the alignment for primary creative part (Mobile RichMedia, FullScreen).
     *
     * @param alignment Primary alignment of allowed to primary creative part.
     */
    @Override
    public void setPrimaryAlignment(int alignment){
        super.setPrimaryAlignment(alignment);

        // -1 means no rule for that axis. Because layoutParams is then non-null, MyRunnable keeps
        // these rules instead of its CENTER_IN_PARENT default.
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (horizontalAlign != -1)
            this.layoutParams.addRule(horizontalAlign);
        if (verticalAlign != -1)
            this.layoutParams.addRule(verticalAlign);

        Activity activity = (Activity) context;
        // Trigger the layoutParams again
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A child means the WebView has been added, so there is a layout to update.
                if (webViewLayout != null && webViewLayout.getChildCount() > 0) {
                    webViewLayout.setLayoutParams(layoutParams);
                    requestLayout();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored here. Links in the creative are handled in shouldOverrideUrlLoading.
        return;
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            try {
                // Clear cache before destroying webview
                this.webView.clearCache(true);
                // Remove webViewLayout from current FullScreenHtmlAdvertising
                this.removeView(this.webViewLayout);
            } catch (Exception e) {
                //We do nothing here.
            }
            // destroy still runs if clearCache or removeView threw. The null reference makes a
            // second onDestroy do nothing.
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public void setFadeInAnimation(){

        this.fadeinAnimationEnabled = true;
        // Fades from transparent to opaque over 2500 ms. If the WebView is not created yet, only
        // the fields are set.
        this.fadeinAnimation = new AlphaAnimation(0, 1);
        this.fadeinAnimation.setDuration(2500);

        if(this.webView != null){
            this.webView.setAnimation(fadeinAnimation);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This runs on every measure pass, so a non-rotating advert keeps forcing portrait.
        if (!shouldRotate()) {
            Activity activity = (Activity) context;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String[] strHtml = html;
        // Reset so the creative part is chosen again for the current orientation.
        currentMainCreativePart = null;
        getCurrentMainCreativePart();

        int orientationDevice = context.getResources().getConfiguration().orientation;

        // Landscape HTML needs landscape orientation, rotation allowed and landscape content. Any
        // other orientation keeps html.
        if (orientationDevice == Configuration.ORIENTATION_LANDSCAPE && shouldRotate() && this.htmlLandscape != null) {
            // Landscape html should be used from the landscape part
            strHtml = htmlLandscape;
        }

        if (orientationDevice == Configuration.ORIENTATION_PORTRAIT) {
            // Use portrait html
            strHtml = html;
        }

        // loadWebView skips reloading while the creative part URL is unchanged, so repeated
        // measures do not reload the page.
        loadWebView(strHtml, currentMainCreativePart.getUrl());
    }

    /**
     * Picks the part for the current orientation. Portrait gets "Portrait" when landscape HTML
     * exists and "Primary" otherwise. Landscape gets "Landscape" when landscape HTML exists and
     * "Primary" otherwise.
     */
    private CreativePart getCurrentMainCreativePart() {
        if (currentMainCreativePart == null) {
            // Init portrait cp
            String portraitStandard = "Primary";
            currentMainCreativePart = advertising.getCreativePart(portraitStandard);

            // Check landscape part
            int device = context.getResources().getConfiguration().orientation;
            if (device == Configuration.ORIENTATION_LANDSCAPE && this.htmlLandscape != null) {
                currentMainCreativePart = advertising.getCreativePart("Landscape");
            }

            // Check portrait part
            if (device == Configuration.ORIENTATION_PORTRAIT) {
                portraitStandard = (htmlLandscape != null) ? "Portrait" : "Primary";
                currentMainCreativePart = advertising.getCreativePart(portraitStandard);
            }
        }

        return currentMainCreativePart;
    }

    /**
     * Load the content of FSWebView depending on the HTML content and the
     * creative part url.
     *
     * @param html HTML content.
     * @param cpUrl Creative part url.
     */
    private void loadWebView(String[] html, String cpUrl) {

        // We reload only if the url has changed
        if (!cpUrl.equals(lastUrl)) {

            // Content is a remote URL
            if (html[1].startsWith("http://") || html[1].startsWith("https://")) {
                webView.loadUrl(html[1]);
            }
            // Classical case : use html content + base URL
            else {

                // we use the url for base url
                String baseUrl = cpUrl.substring(0, cpUrl.lastIndexOf("/") + 1);
                webView.loadDataWithBaseURL(baseUrl, html[1], "text/html", html[0], null);

            }

        }

        // Recorded even when nothing was loaded, so the next call compares against this URL.
        lastUrl = cpUrl;

    }

    /**
     * Implements A4A communication's functions between
     * JavaScript and Java (afore mentioned functions are recognized through
     * the aia:// protocol).
     *
     * @param url The URL that contains the protocol given to the shouldOverrideUrlLoading method.
     * @return TRUE if the function was recognized and implemented, FALSE otherwise.
     */
    private boolean parseAIAProtocol(String url) {
        // Protocol
        boolean isProtocolImplemented = true;

        // Protocol browsing
        // Manage the no closing timer and close protocols
        if (url.equals("aia://noClosingTimer")) {
            // Without a timer, the cross is hidden and its timer cancelled. Only the creative can
            // then close the advert.
            if (crossImageButton != null) {
                crossImageButton.setVisibility(View.GONE);
            }
            cancelTimer();
        } else if (url.equals("aia://close")) {
            hideTheAdvert();
        } else {
            isProtocolImplemented = false;
        }

        return isProtocolImplemented;
    }

    /** WebView a4a custom client. */
    class FSWebView extends WebView {

        public FSWebView(Context context) {
            super(context);
        }

        public FSWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FSWebView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        // Intercept onTouchEvent with ACTION_MOVE MotionEvent
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean result = false;

            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                result = false;
            } else {
                result = super.onTouchEvent(ev);
            }

            return result;
        }

    }

    /**
     * This class is called by the ui thread to display the WebView.
     */
    protected class MyRunnable implements Runnable {

        /** Current context given to get the LinearLayout. */
        private Context context;

        /**
         * MyRunnable constructor.
         *
         * @param context Current context
         */
        public MyRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {

            webView = new FSWebView(context);

            // Cached content is used even if stale. The network is used only on a cache miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // Enable Javavascript for rich media and our JS protocol
            webView.getSettings().setJavaScriptEnabled(true);

            // Disable WebView scrollbars.
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setFocusable(false);

            // WebViewClient
            webView.setWebViewClient(new WebViewClient() {

                // Show the layout only when the page is loaded
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The layout was added INVISIBLE, so nothing shows before the first page
                    // finishes.
                    webViewLayout.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // manage a4a protocol
                    if (url.startsWith("aia://")) {
                        Log.i(TAG, "Should override " + url);
                        parseAIAProtocol(url);
                    } else if (getDataLoader() != null && getDataLoader().isConnected()) { // manage browsing
                        // Set the clicked or not attribute
                        isClicked = true;


                        // Redirect to the url
                        new RedirectAsyncTask().execute(getAdvertising().getRootClickUrl(), url);
                    }
                    // The shouldOverrideUrlLoading method returns a boolean
                    // indicating whether the URL loading was handled finally.
                    // If this value is false, the WebView loads the URL itself.
                    return true;
                }
            });

            CreativePart cp = getCurrentMainCreativePart();

            LinearLayout.LayoutParams layoutParamsWV;
            // Height 0 with weight 1 makes the WebView fill the remaining height of the vertical
            // layout.
            if (cp.isScaleToFit()) {
                // If the scale to fit attribute set to true, set match_parent attributes
                // to the width
                layoutParamsWV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

            } else {
                // Get creative part width and height
                int width = cp.getWidth();
                int height = cp.getHeight();

                // Check device orientation
                int orientationDevice = getResources().getConfiguration().orientation;
                if (orientationDevice == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParamsWV = new LinearLayout.LayoutParams(toPixel(width), toPixel(height));
                } else {
                    // In landscape, width and height are swapped, for example 320x480 becomes
                    // 480x320 before conversion.
                    layoutParamsWV = new LinearLayout.LayoutParams(toPixel(height), toPixel(width));
                }
            }

            layoutParamsWV.weight = 1.0f;
            layoutParamsWV.gravity = Gravity.TOP | Gravity.RIGHT;

            // Wrap the webView in a layout
            webViewLayout = new LinearLayout(context);
            webViewLayout.addView(webView, layoutParamsWV);

            // Defaults to centred only if setPrimaryAlignment has not already set parameters.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            webViewLayout.setOrientation(LinearLayout.VERTICAL);
            webViewLayout.setBackgroundColor(backgroundColor);
            webViewLayout.setVisibility(View.INVISIBLE);
            addView(webViewLayout, layoutParams);

            if (loadClosingCross) {
                loadAndDisplayClosingCross();
            }
        }
    }

}
