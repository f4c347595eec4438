package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

/**
 * HTML advert displayed as an overlay
 * 
 */
public class ToasterHtmlAdvertising extends ExpandableAdvertising {

    /**
     * Builds the WebView on the handler's thread and assigns the webView and webViewLayout fields
     * that other methods read.
     */
    private class WebViewRunnable implements Runnable {

        private Context context;

        public WebViewRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            webView = new WebView(context);
            // Serves cached resources when present, even if expired, and only otherwise goes to
            // the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setFocusable(false);

            WebView.enablePlatformNotifications();

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The container is added INVISIBLE, so the creative appears only once the page
                    // has loaded.
                    webViewLayout.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = true;

                    if (url.startsWith("aia://")) {
                        result = parseAIAProtocol(url);
                    } else {

                        // on redirige vers le navigateur avec click url
                        if (getDataLoader() != null && getDataLoader().isConnected()) {
                            isClicked = true;
                            new RedirectAsyncTask().execute(getAdvertising().getRootClickUrl(), url);
                        }
                    }

                    return result;
                }

            });

            // Prefers the "Image" part and falls back to "Primary". Its URL gives the base for
            // inline markup, and its size sets the WebView size.
            CreativePart creativePart = advertising.getCreativePart("Image");
            if (creativePart == null) {
                creativePart = advertising.getCreativePart("Primary");
            }
            String cpUrl = creativePart.getUrl();

            loadWebView(html, cpUrl);

            int width = toPixel(creativePart.getWidth());
            int height = toPixel(creativePart.getHeight());

            LinearLayout.LayoutParams layoutImageParams = new LinearLayout.LayoutParams(width, height);
            layoutImageParams.weight = 1;
            layoutImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            webViewLayout = new LinearLayout(context);
            webViewLayout.addView(webView, layoutImageParams);

            RelativeLayout.LayoutParams layoutCCParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutCCParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            webViewLayout.setOrientation(LinearLayout.VERTICAL);
            webViewLayout.setVisibility(View.INVISIBLE);
            adContainer.addView(webViewLayout, layoutCCParams);
        }
    }

    public ToasterHtmlAdvertising(AdInAppsInterface callbackInterface, Context context, Handler mHandler, Model dataLoader, Advertising ad, String[] htmlData,
            String htmlImpURL, int position, int adContainerHeight) {
        // No bitmap or text is passed up; the HTML replaces them.
        super(callbackInterface, context, mHandler, dataLoader, ad, (Bitmap) null, (String) null, position);
        this.adContainerHeight = adContainerHeight;
        html = htmlData;
        htmlTrackingURL = htmlImpURL;
        text.removeView(mentionTextView);
        // WebView creation is deferred through the handler, so webView is still null when the
        // constructor returns.
        mHandler.post(new WebViewRunnable(context));
    }

    public ToasterHtmlAdvertising(AdInAppsInterface callbackInterface, Context context, Handler mHandler, Model dataLoader, Advertising ad, String[] htmlData,
            String htmlImpURL, int adContainerHeight) {
        // Uses position 1 when none is given.
        this(callbackInterface, context, mHandler, dataLoader, ad, htmlData, htmlImpURL, 1, adContainerHeight);
    }

    private void loadWebView(String[] htmlData, String cpUrl) {
        // Index 1 is either an http(s) URL to load or inline markup; index 0 is used only as the
        // markup's encoding. A null array loads nothing.
        if (htmlData != null) {
            if (htmlData[1].startsWith("http://") || htmlData[1].startsWith("https://")) {
                webView.loadUrl(htmlData[1]);
            } else {
                // Inline markup uses everything up to the last slash of the creative URL as its
                // base, so relative references resolve beside the creative.
                String baseUrl = cpUrl.substring(0, cpUrl.lastIndexOf("/") + 1);
                // For a creative URL ending in /ads/x.png, the base is everything through /ads/.
                // No history URL is recorded.
                webView.loadDataWithBaseURL(baseUrl, htmlData[1], "text/html", htmlData[0], null);
            }
        }
    }

    private boolean parseAIAProtocol(String url) {
        // Returns true when the command was consumed. noClosingTimer removes pending hideTimerTask
        // callbacks, so the advert stays until it is closed. close hides only while imageViewShown
        // is set.
        boolean result = false;

        if (url.equals("aia://noClosingTimer")) {
            removeCallbacks(hideTimerTask);
            result = true;
        } else if (url.equals("aia://close")) {
            if (imageViewShown) {
                hide();
            }
            result = true;
        }
        return result;
    }

    @Override
    public void reload() {
    }

    @Override
    public void onDestroy() {
        // Cleanup exceptions are ignored so that destroy still runs. Nulling the field makes a
        // second call a no-op and later alignment calls skip the layout.
        if (webView != null) {
            try {
                webView.clearCache(true);
                removeView(webViewLayout);
            } catch (Exception e) {
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void setPrimaryAlignment(int i) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A value of -1 from getHorizontalAlign keeps the stored horizontalAlign, or centres when
        // none was ever set. The stored rule is updated even when there is no layout to apply it
        // to.
        if (AbstractAdvert.Alignment.getHorizontalAlign(i) != -1) {
            horizontalAlign = AbstractAdvert.Alignment.getHorizontalAlign(i);
            params.addRule(horizontalAlign);
        } else {
            if (horizontalAlign != -1) {
                params.addRule(horizontalAlign);
            } else {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }

        // The rule is applied to the WebView's LinearLayout parent, which exists only between the
        // runnable and onDestroy.
        ViewParent parent = webView != null ? webView.getParent() : null;
        if (parent != null) {
            if (parent instanceof LinearLayout) {
                LinearLayout mylayout = (LinearLayout) parent;
                mylayout.setLayoutParams(params);
            }
        }
    }

}
