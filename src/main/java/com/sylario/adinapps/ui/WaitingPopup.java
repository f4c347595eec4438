package com.sylario.adinapps.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * WaitingPopup shows the splash advert and a pre-loader. The splash advert is
 * displayed over a translucent background. The pre-loader is displayed over the
 * splash advert. It is possible to choose the disposition of the splash advert
 * into the screen.
 */
public class WaitingPopup extends Dialog{

    protected int screenWidth;
    protected int screenHeight;
    private static final int BACKGROUND_COLOR = Color.argb(140, 120, 120, 120);
    private RelativeLayout container;
    private RelativeLayout adWrapper;
    private ResizableImageView imageView;
    private Context context;
    private CustomProgressBar progressBar;
    private Display display;
    private Bitmap waitingImage;
    public static final int GRAY_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int HTML_TYPE = 2;

    //HTML advert
    private String[] html;
    private String cpUrl;


    /**
     * Constructor of WaitingPopup who shows an HTML advert and a loader.
     *
     * @param context      Current Activity.
     * @param waitingImage The image for preloader.
     */
    public WaitingPopup(Context context, final Bitmap waitingImage, String[] html, String cpUrl, int maxTimeDisplay) {
        // The image constructor runs first with a null image, so adWrapper then holds only the
        // progress bar. removeAllViews drops that bar too; show() adds a new one later.
        this(context, waitingImage, null, maxTimeDisplay);

        this.html = html;
        this.cpUrl = cpUrl;

        adWrapper.removeAllViews();

        (new Handler()).post(new WebViewRunnable(context));
    }

    /**
     * Constructor of WaitingPopup who shows an image as advert.
     *
     * @param context      Current Activity.
     * @param waitingImage The image preloader.
     * @param image        The advert image will be showed.
     */
    public WaitingPopup(Context context, final Bitmap waitingImage, Bitmap image, int maxTimeDisplay) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.waitingImage = waitingImage;
        // Needs this.context, so it must come after the assignment above. Index 0 is "no title
        // bar" and index 1 is "fullscreen".
        boolean[] activityDisplayMeasure = activityDisplayMeasure();

        if (activityDisplayMeasure[1]) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // requestFeature must be called before setContentView, or Android throws. That is why it
        // comes before any content is set.
        if (activityDisplayMeasure[0]) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTitle(((Activity) context).getTitle());
        }

        // Not cancelable: the back key does not dismiss the popup.
        setCancelable(false);

        //set up screen dimensions
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Create the container
        container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Create the ad wrapper
        adWrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adWrapper.setLayoutParams(relativeLayoutParams);

        if (image != null) {
            imageView = new ResizableImageView(context, image.getWidth(), image.getHeight());
            imageView.setImageBitmap(image);
            adWrapper.addView(imageView);
        }

        this.initProgressBar();

        container.addView(adWrapper);

        setBackgroundColor(BACKGROUND_COLOR);
        setContentView(container);
        // The window is set to full size after the content, so the translucent background covers
        // the whole screen.
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStop() {
        if (progressBar != null && progressBar.isStarted()) {
            progressBar.stop();
        }
        super.onStop();
    }

    /**
     * Get the screen view measure of the top-most parent activity.
     *
     * @return boolean[], {no title bar, fullscreen}.
     */
    private boolean[] activityDisplayMeasure() {
        Rect rect = new Rect();
        Window win = ((Activity) context).getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        View contentView = win.findViewById(Window.ID_ANDROID_CONTENT);
        int[] xy = new int[2];
        contentView.getLocationInWindow(xy);
        boolean fullScreen;
        boolean noTitleBar;
        Activity nextParent = null;
        Activity activity = (Activity) context;
        // Walks up the getParent() chain. At the top-most activity getParent() returns null,
        // getWindow() throws, and the catch ends the loop. rect and xy then hold the measurements
        // of the last activity reached.
        while (true) {
            try {
                nextParent = activity.getParent();
                win = nextParent.getWindow();
                win.getDecorView().getWindowVisibleDisplayFrame(rect);
                contentView = win.findViewById(Window.ID_ANDROID_CONTENT);
                xy = new int[2];
                contentView.getLocationInWindow(xy);

            } catch (Exception e) {
                // Content at window offset 0 means there is no title bar. A visible frame starting
                // at screen top 0 means there is no status bar either, so the activity is treated
                // as fullscreen.
                if (xy[1] == 0 && rect.top == 0) {
                    fullScreen = true;
                    noTitleBar = true;
                } else if (xy[1] == 0) {
                    fullScreen = false;
                    noTitleBar = true;
                } else {
                    fullScreen = false;
                    noTitleBar = false;
                }
                return new boolean[] { noTitleBar, fullScreen};
            }
            activity = nextParent;
        }
    }

    /**
     * Init the preloader.
     */
    private void initProgressBar() {
        // Runs from the constructor and from every show(), so any earlier bar is stopped and
        // replaced rather than duplicated. A failed removal is ignored.
        if (progressBar != null) {
            try {
                adWrapper.removeView(progressBar);
            } catch (Exception e) {
            }
            progressBar.stop();
            progressBar = null;
        }
        progressBar = new CustomProgressBar(getContext(), waitingImage);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(relativeLayoutParams);
        adWrapper.addView(progressBar);

    }

    /**
     * Sets the splash advert background color.
     *
     * @param color Integer with a color value.
     */
    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }

    /**
     * Set the advertising image to fill the screen or not.
     *
     * @param isResizable
     */
    public void setImageResizable(boolean isResizable) {
        // No effect on HTML popups, because imageView is only created for an image advert.
        // requestLayout makes onMeasure run again with the new screenFit.
        if (imageView != null) {
            if (isResizable) {
                imageView.setScreenFit(true);
            } else {
                imageView.setScreenFit(false);//show normal size
            }
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    imageView.requestLayout();
                }
            });
        }
    }

    /**
     * This method set the disposition of the advert in the device screen.
     * For example a left top alignment is the left-top corner of the device.
     *
     * @param alignment Integer.
     * @see AbstractAdvert.Alignment
     */
    public void setAlignment(int alignment) {
        int horizontalAlignment = AbstractAdvert.Alignment.getHorizontalAlign(alignment);
        int verticalAlignment = AbstractAdvert.Alignment.getVerticalAlign(alignment);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Values above 0 are used directly as RelativeLayout rules. A value of 0 or below falls
        // back to centring on that axis.
        if (horizontalAlignment > 0) {
            layoutParams.addRule(horizontalAlignment);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (verticalAlignment > 0) {
            layoutParams.addRule(verticalAlignment);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                adWrapper.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                // The bar is started on any focus change, but only once, while it is not already
                // started.
                if (progressBar != null && !progressBar.isStarted()) {
                    progressBar.start();
                }
            }
        });
    }

    /**
     * Update the screen dimensions, width and height, of the device.
     */
    private void updateScreenDimensions() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    public void show() {
        this.initProgressBar();
        super.show();
    }

    /**
     * This private class wraps an image view to resize itself to fill in the
     * screen.
     *
     */
    private class ResizableImageView extends ImageView {

        private int contentWidth;
        private int contentHeight;
        private boolean screenFit = false;

        /**
         * Constructor of the image wrapper class.
         *
         * @param context       Current Activity.
         * @param contentWidth  Width of the image received.
         * @param contentHeigth Height of the image received.
         */
        public ResizableImageView(Context context, int contentWidth, int contentHeigth) {
            super(context);
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeigth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            if (screenFit) {
                int finalWidth;
                int finalHeight;
                updateScreenDimensions();
                // Fills the axis with the smaller spare room and scales the other axis to keep the
                // aspect ratio. Example: a 480x800 screen and a 240x200 image give 240 < 600, so
                // the result is 480 wide and 480*200/240 = 400 high. Integer division truncates,
                // and both image dimensions must be non-zero.
                if ((screenWidth - contentWidth) < (screenHeight - contentHeight)) {
                    finalWidth = screenWidth;
                    finalHeight = finalWidth * contentHeight / contentWidth;
                } else {
                    finalHeight = screenHeight;
                    finalWidth = finalHeight * contentWidth / contentHeight;
                }
                this.setMeasuredDimension(finalWidth, finalHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * Set when the adverting will be fill in the entire screen.
         *
         * @param screenFit
         */
        public void setScreenFit(boolean screenFit) {
            this.screenFit = screenFit;

        }
    }


    ///////////// WebView
    private class WebViewRunnable implements Runnable {

        private Context context;

        public WebViewRunnable(Context context) {
            this.context = context;
        }

        public void run() {
            webView = new WebView(context);

            // A cached copy is used whenever one exists, even if it is stale; the network is used
            // only when no cached copy exists.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // JavaScript
            webView.getSettings().setJavaScriptEnabled(true);

            // Scrollbars
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            //Not focusable
            webView.setFocusable(false);

            WebView.enablePlatformNotifications();

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The layout stays invisible until the page finishes loading, so a partly
                    // rendered page is never shown.
                    webViewLayout.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // do not call the browser
                    return true;
                }
            });

            // Loading is asynchronous and finishes after run() returns on this thread. By then
            // webViewLayout, which onPageFinished uses, has been assigned below.
            loadWebView(html, cpUrl);

            // Build WebViewLayout
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 1;
            linearLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            // Create the WebViewLayout
            webViewLayout = new LinearLayout(context);
            webViewLayout.addView(webView, linearLayoutParams);

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            webViewLayout.setOrientation(LinearLayout.VERTICAL);
            // Hide the webview until end loading
            webViewLayout.setVisibility(View.INVISIBLE);

            adWrapper.addView(webViewLayout, relativeLayoutParams);
        }
    }

    private WebView webView;
    private LinearLayout webViewLayout;

    private void loadWebView(final String[] html, final String cpUrl) {
        if (html != null) {
            if (html[1].startsWith("http://") || html[1].startsWith("https://")) {
                webView.loadUrl(html[1]);
            } else {
                // The base URL is cpUrl without its last segment, e.g. "a/b/c.html" gives "a/b/".
                // cpUrl must contain "/", or substring throws.
                String baseURL = cpUrl.substring(0, cpUrl.lastIndexOf("/") + 1);
                webView.loadDataWithBaseURL(baseURL, html[1], "text/html", html[0], null);
            }
        }
    }
}
