/*
 * Displays a toaster advert whose primary creative (a bitmap or HTML) pairs with a second
 * creative: an expanded bitmap, expanded HTML or a video URL. The setters store these creatives,
 * and init() then builds one of two layouts inside adContainer. A mode selects a
 * SquareExpandBanner that expands in place, and an overlay timeout selects an advanced overlay
 * built from either an image banner or a JavaScript-enabled web banner. Clicks are routed through
 * onClick, which toggles the toaster, expands the banner or starts a RedirectAsyncTask, with
 * isClicked keeping one redirect per click path. onDestroy releases whichever web view was built.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
 * This class represents a view to be displayed as a Toaster.
 */
public class ToasterSEAdvertising extends ExpandableAdvertising implements SquareExpandParentInterface {

    /**
     * Second creative as HTML; like the primary html array, index 0 is passed as the encoding to
     * loadDataWithBaseURL and index 1 holds either the markup or an http(s) URL.
     */
    private String[] htmlExpanded = null;

    private String htmlExpandedTrackingURL = null;

    /**
     * Shared by the expanded creative and the overlay image; setExpandedImage and setOverlayImage
     * both write here.
     */
    private Bitmap imageExpanded = null;

    private String imageExpandedTrackingURL = null;

    private String videoUrl;

    private String videoUrlTrackingURL;

    private SquareExpandBanner squareExpandBanner;

    /**
     * -1 means unset; init() only builds a SquareExpandBanner once a mode is set, and mode 1 makes
     * clicks read the "FullScreen" creative part instead of "Expanded".
     */
    private int mode = -1;

    /**
     * Created only by WebViewRunnable and loaded through loadWebView; onDestroy releases it when
     * non-null.
     */
    private WebView webView;

    /**
     * Holds webView for WebViewRunnable; kept apart from webviewLayout, which holds the overlay
     * web banner.
     */
    private LinearLayout webViewLayout;

    /**
     * Wrapper for bannerAOWeb, kept invisible until its page finishes loading.
     */
    private LinearLayout webviewLayout;

    private AdvancedOverlayImageBanner bannerAOImage;

    private AdvancedOverlayWebBanner bannerAOWeb;

    /*
     * Advanced Overlay specific stuff
     */
    private int overlayTimeout = -1;

    public ToasterSEAdvertising(AdInAppsInterface callback, Context context, Handler handler, Model dataLoader,
            Advertising advertData) {
        super(callback, context, handler, dataLoader, advertData);
        // Position 1 makes onClick insert adContainer at index 1 of adWrapper instead of index 0.
        position = 1;
    }

    public ToasterSEAdvertising(AdInAppsInterface callback, Context context, Handler handler, Model dataLoader,
            Advertising advertData, int position) {
        super(callback, context, handler, dataLoader, advertData);
        this.position = position;
    }

    public void setPrimaryImage(Bitmap image, String url) {
        this.image = image;
        this.imageTrackingURL = url;
    }

    public void setPrimaryHtml(String html[], String htmlTrackingURL) {

        this.html = html;
        this.htmlTrackingURL = htmlTrackingURL;

    }

    public void setExpandedImage(Bitmap image, String url) {
        this.imageExpanded = image;
        this.imageExpandedTrackingURL = url;
    }

    public void setExpandedHtml(String html[], String htmlTrackingURL) {

        this.htmlExpanded = html;
        this.htmlExpandedTrackingURL = htmlTrackingURL;
    }

    public void setVideoUrl(String url, String videoUrlTrackingURL) {
        this.videoUrl = url;
        this.videoUrlTrackingURL = videoUrlTrackingURL;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /*
     * Advanced Overlay specific stuff
     */
    public void setOverlayImage(Bitmap image, String url) {
        this.imageExpanded = image;
        this.imageExpandedTrackingURL = url;
    }

    public void setOverlayHtml(String html[]) {
        this.htmlExpanded = html;
    }

    public void setOverlayTimeout(int timeout) {
        this.overlayTimeout = timeout;
    }

    @Override
    public void init() {

        // Precondition checks: a primary creative, some second creative, and either a mode or an
        // overlay timeout must all be set, or init() builds nothing.
        boolean hasPrim = this.image != null || this.html != null;
        boolean hasExtracted = this.imageExpanded != null || this.htmlExpanded != null || this.videoUrl != null;
        boolean hasMode = this.mode != -1;
        boolean hasTimeout = this.overlayTimeout != -1;

        if (hasPrim && hasExtracted && hasMode) {
            // Runs the parent setup first so that text, mentionTextView and adContainer exist
            // before they are changed below.
            super.init();

            // Hide mention
            this.text.removeView(this.mentionTextView);

            // Creating ExpandedBanner
            if (this.image != null && this.imageExpanded != null) {
                this.squareExpandBanner = new SquareExpandBanner(context, this, advertising, image, imageTrackingURL,
                        imageExpanded, imageExpandedTrackingURL, mode);

            } else if (this.image != null && this.htmlExpanded != null) {
                this.squareExpandBanner = new SquareExpandBanner(context, this, advertising, image, imageTrackingURL,
                        htmlExpanded, htmlExpandedTrackingURL, mode);

            } else if (this.html != null && this.imageExpanded != null) {
                this.squareExpandBanner = new SquareExpandBanner(context, this, advertising, html, htmlTrackingURL,
                        imageExpanded, imageExpandedTrackingURL, mode);

            } else if (this.html != null && this.htmlExpanded != null) {
                this.squareExpandBanner = new SquareExpandBanner(context, this, advertising, html, htmlTrackingURL,
                        htmlExpanded, htmlExpandedTrackingURL, mode);
            } else if (this.image != null && this.videoUrl != null) {
                this.squareExpandBanner = new SquareExpandBanner(context, this, advertising, image, imageTrackingURL,
                        videoUrl, videoUrlTrackingURL, mode);
            } else if (this.html != null && this.videoUrl != null) {
                this.squareExpandBanner = new SquareExpandBanner(context, this, advertising, html, htmlTrackingURL,
                        videoUrl, videoUrlTrackingURL, mode);
            }
            // Replaces whatever the parent placed in the container with the expandable banner.
            adContainer.removeAllViews();
            adContainer.addView(this.squareExpandBanner);

            this.squareExpandBanner.setOnClickListener(this);
        }
        /*
         * Advanced Overlay specific stuff
         */
        if (hasPrim && hasExtracted && hasTimeout) {
            super.init();

            // The overlay views are built inside a Runnable posted to the handler, not inside
            // init() itself.
            this.handler.post(new Runnable() {
                @Override
                public void run() {

                    // Hide mention
                    ToasterSEAdvertising.this.text.removeView(ToasterSEAdvertising.this.mentionTextView);

                    // Creating AdvancedOverlayImageBanner
                    if (image != null && imageExpanded != null) {
                        bannerAOImage = new AdvancedOverlayImageBanner(context, ToasterSEAdvertising.this,
                                image, imageExpanded);
                        bannerAOImage.setOverlayTimeout(overlayTimeout);

                        adContainer.removeAllViews();
                        adContainer.addView(bannerAOImage);

                    } else {

                        // Without an expanded bitmap, an "Overlay"/"Web" creative part feeds the
                        // image banner; image may be null here when the primary is HTML.
                        CreativePart cpOverlayWeb = advertising.getCreativePart("Overlay", "Web");
                        if (cpOverlayWeb != null) {

                            bannerAOImage = new AdvancedOverlayImageBanner(context, ToasterSEAdvertising.this,
                                    image, cpOverlayWeb);
                            bannerAOImage.setOverlayTimeout(overlayTimeout);

                            adContainer.removeAllViews();
                            adContainer.addView(bannerAOImage);

                        } else {

                            // Fixed WebView size if scaleToFit is false
                            int webviewHeight = -1;
                            int webviewWidth = -1;
                            if (!advertising.getCreativePart("Primary").isScaleToFit()) {
                                webviewHeight = toPixel(advertising.getCreativePart("Primary").getHeight());
                                webviewWidth = toPixel(advertising.getCreativePart("Primary").getWidth());
                            }

                            bannerAOWeb = new AdvancedOverlayWebBanner(context, ToasterSEAdvertising.this,
                                    imageExpanded, -1, -1);
                            bannerAOWeb.setOverlayTimeout(overlayTimeout);
                            bannerAOWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            bannerAOWeb.getSettings().setJavaScriptEnabled(true);
                            bannerAOWeb.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // Reveals the wrapper only once the page has loaded, so a
                                    // half-loaded page is never shown.
                                    webviewLayout.setVisibility(View.VISIBLE);
                                }

                                /**
                                 * Stop the default behavior of the webview to
                                 * open a dedicated application
                                 */
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // isClicked keeps a second navigation from starting another
                                    // redirect, and no redirect starts while dataLoader reports no
                                    // connection.
                                    if (!isClicked && getDataLoader() != null && getDataLoader().isConnected()) {

                                        if (imageExpanded != null) {
                                            String rootUrl = getAdvertising().getRootClickUrl();
                                            if (!TextUtils.isEmpty(rootUrl)) {
                                                isClicked = true;
                                                Integer timeout = bannerAOWeb.getOverlayTimeout();
                                                // RedirectAsyncTask receives null rather than -1
                                                // when no overlay timeout is set.
                                                if (timeout == -1) {
                                                    timeout = null;
                                                }
                                                new RedirectAsyncTask()
                                                        .execute("", url, bannerAOWeb.getWaitingPopup(), timeout);
                                            }
                                        } else {

                                            // Falls back to an empty root URL when the advert has
                                            // none, and still redirects.
                                            String rootUrl = "";
                                            if (!TextUtils.isEmpty(getAdvertising().getRootClickUrl())) {
                                                rootUrl = getAdvertising().getRootClickUrl();
                                            }

                                            isClicked = true;
                                            new RedirectAsyncTask().execute(rootUrl, url);
                                        }
                                    }
                                    // Always true, so the WebView never follows the link itself;
                                    // redirects go through RedirectAsyncTask alone.
                                    return true;
                                }
                            });

                            // The primary HTML is preferred; the expanded HTML is used only when
                            // the primary is a bitmap.
                            String[] webHtml = html != null ? html : htmlExpanded;
                            if (webHtml[1].startsWith("http://") || webHtml[1].startsWith("https://")) {
                                bannerAOWeb.loadUrl(webHtml[1]);
                            } else {
                                String baseUrl;
                                // The base URL comes from the "Primary" part when an expanded
                                // bitmap exists, and otherwise from the "Image" part.
                                if (imageExpanded != null) {
                                    baseUrl = advertising.getCreativePart("Primary").getUrl();
                                } else {
                                    baseUrl = advertising.getCreativePart("Image").getUrl();
                                }
                                // Drops the file name so relative links resolve against its
                                // folder, e.g. "a/b/c.png" gives "a/b/". The URL must contain "/",
                                // or substring throws.
                                baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1);
                                // Index 0 of the html array is passed as the encoding; historyUrl
                                // is null.
                                bannerAOWeb.loadDataWithBaseURL(baseUrl, webHtml[1], "text/html", webHtml[0], null);
                            }

                            webviewLayout = new LinearLayout(context);
                            RelativeLayout.LayoutParams webViewLayoutParam = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            webViewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

                            // -1 means no primary background colour was set, so the layout keeps
                            // its default background.
                            if (primaryBackgroundColor != -1) {
                                webviewLayout.setBackgroundColor(primaryBackgroundColor);
                            }
                            webviewLayout.setLayoutParams(webViewLayoutParam);

                            webviewLayout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams lp = null;
                            // A negative height means scale-to-fit: width fills the parent and
                            // height 0 with weight 1 lets the web view take the remaining vertical
                            // space. Otherwise the view gets, for example, exactly 300x250 pixels
                            // from toPixel.
                            if (webviewHeight < 0) {
                                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
                            } else {
                                lp = new LinearLayout.LayoutParams(webviewWidth, webviewHeight);
                            }
                            lp.weight = 1;
                            lp.gravity = Gravity.TOP | Gravity.LEFT;

                            webviewLayout.addView(bannerAOWeb, lp);

                            webviewLayout.setVisibility(View.INVISIBLE);

                            adContainer.removeAllViews();
                            adContainer.addView(webviewLayout);

                            // Marks the reload as finished once the web overlay is attached.
                            isReloading = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Get specs for expanding feature: top, bottom, left and right of the
     * banner relative to the content area, then the no-title-bar and
     * fullscreen flags.
     */
    @Override
    public int[] calculateExpandedBounds(SquareExpandBanner expandedBanner) {

        // innerTop holds the banner's top relative to the content area; outerTop holds the content
        // area's top on screen.
        int innerTop = 0, outerTop = 0, boolStatusBar = 0, boolAppTitleBar = 0;

        Rect rect = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        int[] xy = new int[2];
        contentView.getLocationInWindow(xy);

        /**
         * Hack to manage the case of activity in activity (simply check the
         * parent activity).
         */
        try {
            Activity parent;

            parent = ((Activity) context);
            // Walks up the getParent() chain, re-measuring each ancestor. The loop has no exit of
            // its own: when getParent() returns null, the next call throws, and the catch block
            // uses the measurements of the outermost activity that succeeded.
            while (true) {

                parent = parent.getParent();

                window = parent.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
                xy = new int[2];
                contentView.getLocationInWindow(xy);
            }

        } catch (Exception e) {

            // Content at window top with no visible status bar inset means full screen, so both
            // flags are 1. With content at 0 but rect.top 25 there is no title bar, and outerTop
            // becomes 25. Otherwise outerTop is the content view's window y, for example 75.
            if (xy[1] == 0 && rect.top == 0) {
                outerTop = 0;
                boolStatusBar = 1;
                boolAppTitleBar = 1;
            } else {
                if (xy[1] == 0) {
                    boolAppTitleBar = 1;
                    outerTop = rect.top;
                } else {
                    outerTop = xy[1];
                }
            }

            // Get the location of expandedBanner on the screen
            xy = new int[2];
            expandedBanner.getLocationOnScreen(xy);

            // Example: banner at screen y 300 with outerTop 75 gives innerTop 225, and a height of
            // 250 gives innerBottom 475.
            innerTop = xy[1] - outerTop;

            int innerBottom = innerTop + expandedBanner.getHeight();
            // Left and right use getLeft(), which is relative to the banner's parent, not to the
            // screen.
            int innerLeft = expandedBanner.getLeft();
            int innerRight = innerLeft + expandedBanner.getWidth();

            return new int[] {
                    innerTop, innerBottom, innerLeft, innerRight, boolAppTitleBar, boolStatusBar
            };

        }
    }

    @Override
    public int getScreenYOffset() {
        Rect rect = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        int[] xy = new int[2];
        contentView.getLocationInWindow(xy);

        /**
         * Hack to manage the case of activity in activity (simply check the
         * parent activity).
         */
        try {
            Activity parent;

            parent = ((Activity) context);

            // Ends only through the exception thrown once getParent() returns null; the catch
            // block then computes the offset.
            while (true) {
                parent = parent.getParent();
                window = parent.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
                xy = new int[2];
                contentView.getLocationInWindow(xy);
            }

        } catch (Exception e) {
            int offset = 0;
            if (!(xy[1] == 0 && rect.top == 0)) {
                if (xy[1] == 0) {
                    offset = rect.top;
                } else {
                    offset = xy[1];
                }
            }
            return offset;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the text toggles the toaster; the pending auto-hide is cancelled first so it
        // cannot hide a view the user just opened.
        if (v == text) {
            removeCallbacks(hideTimerTask);
            if (this.imageViewShown) {
                this.hide();
            } else {
                // Position 0 puts the ad above the text (index 0), and any other position puts it
                // after (index 1).
                if (this.position == 0) {
                    adWrapper.addView(adContainer, 0);
                } else {
                    adWrapper.addView(adContainer, 1);
                }

                show();
            }
        } else if (v == adContainer) {

            // Redirects only once per click, only while the container is visible, and only when a
            // click URL exists and dataLoader reports a connection.
            if (!isClicked) {
                // Get the click-through-url of the primary creative part
                String clickUrl = this.advertising.getCreativePart("Primary").getClickUrl();
                if (adContainer.isShown() && !TextUtils.isEmpty(clickUrl) && dataLoader != null
                        && dataLoader.isConnected()) {

                    super.onClick(v);

                    new RedirectAsyncTask().execute("", clickUrl);
                }
            }

        } else if (v instanceof WebView) {
            this.hide();
        } else if (v == this.squareExpandBanner) {

            String nameKey = "Expanded";
            if (this.mode == 1) {
                nameKey = "FullScreen";
            }
            String clickUrl = this.advertising.getCreativePart(nameKey).getClickUrl();
            // The first tap on a collapsed banner that has a second creative expands it. Later
            // taps redirect when a click URL for "Expanded" (or "FullScreen" in mode 1) exists and
            // a connection is up; otherwise they toggle the expansion.
            if (!this.squareExpandBanner.isExpanded()
                    && (this.htmlExpanded != null || this.imageExpanded != null || this.videoUrl != null)) {
                // Expand first
                this.squareExpandBanner.onClick(this);
            } else if (TextUtils.isEmpty(clickUrl) || dataLoader == null || !dataLoader.isConnected()) {
                // Toggle the expand
                this.squareExpandBanner.onClick(this);
            } else {
                super.onClick(v);
                new RedirectAsyncTask().execute("", clickUrl);
            }

            /*
             * Advanced Overlay specific stuff
             */
        } else if (v.getClass() == AdvancedOverlayImageBanner.class) {

            // Get the click-through-url of Overlay creativepart, root url
            // otherwise
            String clickUrl = this.advertising.getCreativePart("Overlay").getClickUrl();

            // An Overlay part with a null or empty click URL falls back to the advert's root click
            // URL.
            if (clickUrl == null || "".equals(clickUrl)) {
                clickUrl = this.advertising.getRootClickUrl();
            }

            if (!TextUtils.isEmpty(clickUrl)) {
                super.onClick(v);
                Integer timeout = ((AdvancedOverlayImageBanner) v).getOverlayTimeout();
                // The banner reports -1 when no timeout is set, and RedirectAsyncTask gets null
                // instead.
                if (timeout == -1) {
                    timeout = null;
                }
                new RedirectAsyncTask().execute("", clickUrl, ((AdvancedOverlayImageBanner) v).getWaitingPopup(),
                        timeout);
            }
        }
    }

    @Override
    public void onClick(String rootclickUrl, String clickUrl) {
        if (!isClicked && !TextUtils.isEmpty(clickUrl) && dataLoader != null && dataLoader.isConnected()) {

            isClicked = true;
            new RedirectAsyncTask().execute(rootclickUrl, clickUrl);
        }
    }

    @Override
    public String getAdSubType() {
        // An empty string is returned when there is no advertising data.
        return advertising != null ? advertising.getAdSubType() : "";
    }

    /**
     * Does nothing when html is null. Otherwise index 1 is loaded as a URL or as markup, with the
     * base URL trimmed to its folder as in init().
     */
    private void loadWebView(String[] html, String baseUrl) {
        if (html != null) {
            if (html[1].startsWith("http://") || html[1].startsWith("https://")) {
                webView.loadUrl(html[1]);
            } else {
                baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1);
                webView.loadDataWithBaseURL(baseUrl, html[1], "text/html", html[0], null);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Cache and view-removal failures are swallowed so that destroy() still runs, and nulling
        // the field makes a second onDestroy call skip this block.
        if (this.webView != null) {
            try {
                this.webView.clearCache(true);
                this.removeView(webViewLayout);

            } catch (Exception e) {
            }
            this.webView.destroy();
            this.webView = null;
        }
        if (this.bannerAOWeb != null) {
            try {
                this.bannerAOWeb.clearCache(true);
                this.adContainer.removeView(webviewLayout);

            } catch (Exception e) {
            }
            this.bannerAOWeb.destroy();
            this.bannerAOWeb = null;
        }

    }

    @Override
    public void requestLayout() {
        // Forwards layout requests so the expandable banner re-measures with its parent.
        super.requestLayout();
        if (this.squareExpandBanner != null) {
            this.squareExpandBanner.requestLayout();
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void reshowAdvert() {
        super.reshowAdvert();
        // The instanceof test is also a null check, so onResume runs only once init() has built
        // the banner.
        if (this.squareExpandBanner instanceof SquareExpandBanner) {
            this.squareExpandBanner.onResume();
        }
    }

    @Override
    public void setPrimaryImageResizable(boolean resize) {
        // Passes the flag to whichever banners init() built; unbuilt ones are null and skipped.
        super.setPrimaryImageResizable(resize);
        if (this.squareExpandBanner != null) {
            this.squareExpandBanner.setPrimaryImageResizable(resize);
        }
        if (this.bannerAOImage != null) {
            this.bannerAOImage.setPrimaryImageResizable(resize);
        }
        if (this.bannerAOWeb != null) {
            this.bannerAOWeb.setPrimaryImageResizable(resize);
        }
    }

    private class WebViewRunnable implements Runnable {
        private Context context;

        public WebViewRunnable(Context context) {
            this.context = context;

        }

        /**
         * Builds the WebView on whatever thread runs this Runnable and attaches it to adContainer,
         * hidden until its page finishes loading.
         */
        public void run() {
            webView = new WebView(context);
            // Uses the cache first and the network only on a miss, unlike the overlay banner,
            // which bypasses the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setFocusable(false);
            WebView.enablePlatformNotifications();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    webViewLayout.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                /**
                 * Stop the default behavior of the webview to open a dedicated
                 * application
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (getDataLoader() != null && getDataLoader().isConnected()) {
                        isClicked = true;
                        new RedirectAsyncTask().execute(getAdvertising().getRootClickUrl(), url);
                    }
                    return true;
                }
            });

            // The base URL comes from the "Image" creative part, or from "Primary" when there is
            // no "Image" part.
            CreativePart cp = advertising.getCreativePart("Image");
            if (cp == null) {
                cp = advertising.getCreativePart("Primary");
            }
            String baseUrl = cp.getUrl();
            loadWebView(html, baseUrl);

            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParam.weight = 1;
            linearLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;

            webViewLayout = new LinearLayout(context);
            webViewLayout.addView(webView, linearLayoutParam);

            RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            webViewLayout.setOrientation(LinearLayout.VERTICAL);
            // Stays hidden until onPageFinished makes it visible.
            webViewLayout.setVisibility(View.INVISIBLE);

            adContainer.addView(webViewLayout, relativeLayoutParam);

        }

    }

}
