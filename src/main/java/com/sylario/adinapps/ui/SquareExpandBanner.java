/*
 * Shows an ad as a RelativeLayout whose primary content is either a bitmap in a screen-fitting
 * image view or HTML in a WebView, and whose expanded content (a bitmap, HTML, or a downloaded
 * video file) is shown in a SquareExpandedDialog. Each constructor stores its content and tracking
 * URLs, then calls init, which also downloads any video to a temp file on the calling thread. The
 * dialog is built once on the first layout pass from the parent's bounds and flags, and later
 * passes send it new bounds. A banner click reloads and shows the dialog, and clicks inside it are
 * relayed to the parent. Detaching dismisses the dialog, destroys the WebView and deletes the temp
 * video.
 */
package com.sylario.adinapps.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.model.data.Font;
import com.sylario.adinapps.model.http.HttpConnector;
import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.ImageUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * View widget of a Square Banner with expand mode. Its Content is an image, HTML content, or video
 */
public final class SquareExpandBanner extends RelativeLayout implements ClassicBannerInterface, View.OnClickListener,
        SquareExpandDialogListener {
    private WebView webView;
    /**
     * Stays -1 until init runs; 1 selects the fullscreen creative part and makes the dialog show
     * as soon as it is built.
     */
    private int mode = -1;
    /**
     * Kept so a value set before the dialog exists can be applied when createExpandedLayout builds
     * it.
     */
    private boolean expandedImageResizable = false;

    private ResizableImageView imageView;
    private String videoUrlTrackingURL;
    private String videoUrl;
    /**
     * Temp file holding the downloaded video; handed to the video dialog and deleted in
     * onDetachedFromWindow.
     */
    private File videoTmp;

    /**
     * Last positive alignment rules from setPrimaryAlignment, reused when a later call gives none
     * for that axis; 0 means none stored yet.
     */
    private int horizontalAlign = 0;
    private int verticalAlign = 0;

    private SquareExpandParentInterface parent;
    /**
     * Set when a click is forwarded to the parent, cleared once the window becomes GONE.
     */
    private boolean isClicked = false;
    /**
     * Guards createExpandedLayout so the dialog is built on the first onLayout only.
     */
    private boolean isFirstOnLayout = true;

    /**
     * A Square banner constructor
     * 
     * @param context an Activity context
     * @param parent a parent AdInApps view
     * @param advertising the advertising data content
     * @param bm an image bitmap
     * @param bmTrackingURL the image mode tracking URL
     * @param expandedBm the alternate image expand mode
     * @param expandedBmTrackingURL the image expand mode tracking URL
     */
    public SquareExpandBanner(Context context, SquareExpandParentInterface parent, Advertising advertising, Bitmap bm,
            String bmTrackingURL, Bitmap expandedBm, String expandedBmTrackingURL, int mode) {
        super(context);
        this.parent = parent;
        // The image view is sized from the bitmap's own width and height, so bm must not be null.
        imageView = new ResizableImageView(context, bm.getWidth(), bm.getHeight());
        imageView.setImageBitmap(bm);
        this.imageTrackingURL = bmTrackingURL;

        this.expandedBm = expandedBm;
        this.expandedBmTrackingURL = expandedBmTrackingURL;

        this.advertising = advertising;

        // Content fields are assigned before init because init downloads the video only when
        // videoUrl is already non-null.
        init(mode);

        addView(imageView);
    }

    /**
     * Takes the video tracking URL before the video URL, the reverse of the other video
     * constructor; the parent goes into the same parent field, and onClick skips forwarding banner
     * clicks to a ClassicAdvertising parent.
     */
    public SquareExpandBanner(Context context, ClassicAdvertising parent, Advertising advertising, Bitmap bm,
            String videoUrlTracking, String videoUrl, String bmTrackingURL, int mode) {
        super(context);
        this.parent = parent;
        imageView = new ResizableImageView(context, bm.getWidth(), bm.getHeight());
        imageView.setImageBitmap(bm);
        this.imageTrackingURL = bmTrackingURL;

        this.videoUrl = videoUrl;
        this.videoUrlTrackingURL = videoUrlTracking;

        this.advertising = advertising;

        init(mode);

        addView(imageView);
    }

    public SquareExpandBanner(Context context, SquareExpandParentInterface parent, Advertising advertising, Bitmap bm,
            String bmTrackingURL, String videoUrl, String videoUrlTrackingURL, int mode) {
        super(context);
        this.parent = parent;
        imageView = new ResizableImageView(context, bm.getWidth(), bm.getHeight());
        imageView.setImageBitmap(bm);
        this.imageTrackingURL = bmTrackingURL;

        this.videoUrl = videoUrl;
        this.videoUrlTrackingURL = videoUrlTrackingURL;

        this.advertising = advertising;

        init(mode);

        addView(imageView);
    }

    public SquareExpandBanner(Context context, SquareExpandParentInterface parent, Advertising advertising, Bitmap bm,
            String bmTrackingURL, String[] expandedHtml, String expandedHtmlTrackingURL, int mode) {
        super(context);
        this.parent = parent;
        imageView = new ResizableImageView(context, bm.getWidth(), bm.getHeight());
        imageView.setImageBitmap(bm);
        this.imageTrackingURL = bmTrackingURL;

        this.expandedHtml = expandedHtml;
        this.expandedHtmlTrackingURL = expandedHtmlTrackingURL;

        this.advertising = advertising;

        init(mode);

        addView(imageView);
    }

    /**
     * HTML primary content: the context is cast to Activity so the WebView is created on the UI
     * thread, and no image view is added, leaving imageView null.
     */
    public SquareExpandBanner(Context context, SquareExpandParentInterface parent, Advertising advertising,
            String[] html, String htmlTrackingURL, Bitmap expandedBm, String expandedBmTrackingURL, int mode) {
        super(context);
        this.parent = parent;

        this.html = html;
        this.htmlTrackingURL = htmlTrackingURL;

        this.expandedBm = expandedBm;
        this.expandedBmTrackingURL = expandedBmTrackingURL;

        this.advertising = advertising;

        init(mode);

        ((Activity) context).runOnUiThread(new WebViewRunnable(context));
    }

    public SquareExpandBanner(Context context, SquareExpandParentInterface parent, Advertising advertising,
            String[] html, String htmlTrackingURL, String videoUrl, String videoUrlTrackingURL, int mode) {
        super(context);
        this.parent = parent;

        this.html = html;
        this.htmlTrackingURL = htmlTrackingURL;

        this.videoUrl = videoUrl;
        this.videoUrlTrackingURL = videoUrlTrackingURL;

        this.advertising = advertising;

        init(mode);

        ((Activity) context).runOnUiThread(new WebViewRunnable(context));
    }

    public SquareExpandBanner(Context context, SquareExpandParentInterface parent, Advertising advertising,
            String[] html, String htmlTrackingURL, String[] expandedHtml, String expandedHtmlTrackingURL, int mode) {
        super(context);
        this.parent = parent;

        this.html = html;
        this.htmlTrackingURL = htmlTrackingURL;

        this.expandedHtml = expandedHtml;
        this.expandedHtmlTrackingURL = expandedHtmlTrackingURL;

        this.advertising = advertising;

        init(mode);

        ((Activity) context).runOnUiThread(new WebViewRunnable(context));
    }

    /**
     * Builds the primary WebView, loads the HTML into it and adds it inside a LinearLayout that
     * stays invisible until the page finishes loading.
     */
    private class WebViewRunnable implements Runnable {
        private Context context;

        public WebViewRunnable(Context context) {
            this.context = context;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public void run() {
            webView = new WebView(context);
            // Uses cached resources when present, even if stale, and goes to the network only
            // otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // WebView settings
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setFocusable(false);
            WebView.enablePlatformNotifications();

            // WebView listeners
            webView.setOnTouchListener(new OnTouchListener() {
                // Returns false in every case so the WebView still gets the event; ACTION_UP also
                // runs the banner's onClick, so a tap on the HTML opens the dialog like a tap on
                // an image.
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // ignores move actions
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        onClick(v);
                    }
                    return false;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs on the UI thread after this runnable has returned, by which time
                    // webViewLayout has been assigned below.
                    webViewLayout.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                    // Returning true stops the WebView from following any link, so the page never
                    // navigates away.
                    return true;
                }
            });

            // The creative part supplies the base URL for relative resources; "Image" is preferred
            // and "Primary" is the fallback, and one of the two must exist.
            CreativePart creativePart = advertising.getCreativePart("Image");
            if (creativePart == null) {
                creativePart = advertising.getCreativePart("Primary");
            }
            String cpUrl = creativePart.getUrl();

            loadWebView(html, cpUrl);

            // Fills the width with weight 1 and wraps the height, anchored to the top-left of the
            // wrapper.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 1.0f;
            linearLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            webViewLayout = new LinearLayout(context);
            webViewLayout.addView(webView, linearLayoutParams);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            webViewLayout.setOrientation(LinearLayout.VERTICAL);
            webViewLayout.setVisibility(View.INVISIBLE);

            addView(webViewLayout, layoutParams);
        }
    }

    /**
     * Common set-up for every constructor: records the mode, downloads any video, sets the default
     * expanded background, makes the whole banner clickable and centres it with wrap-content size.
     */
    private void init(int mode) {
        this.mode = mode;
        if (videoUrl != null) {
            downloadVideo();
        }

        // expanded figurative attributes
        expandedBackgroundColor = Color.rgb(127, 127, 127);

        setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Copies the video at videoUrl into a new temp file in 128-byte chunks; any failure, a null
     * stream included, is logged and the partial file removed, so videoTmp may point to a deleted
     * file.
     */
    private void downloadVideo() {
        InputStream stream = null;
        FileOutputStream out = null;
        try {
            stream = HttpConnector.getStreamFromUrl(videoUrl);
            if (stream != null) {
                // downloads the advert video
                String videoFileName = HttpConnector.getFileNameFromVideoUrl(videoUrl);
                // The temp file name uses the video's file name as prefix and "video" as suffix,
                // giving it a unique name in the default temp directory.
                videoTmp = File.createTempFile("AdInApps_mediaplayerExpandedTmp_" + videoFileName, "video");
                out = new FileOutputStream(videoTmp);
                byte buf[] = new byte[128];
                do {
                    int numread = stream.read(buf);
                    // read returns -1 at end of stream; 0 also ends the copy.
                    if (numread <= 0) {
                        break;
                    }
                    out.write(buf, 0, numread);
                } while (true);

                out.close();
                stream.close();
            } else {
                // Sends a null stream through the same catch path as any other download error.
                throw new RuntimeException("stream is null");
            }
        } catch (Exception e) {
            Log.e("AdInApps", "error during video download for square expand banner: " + e.getMessage(), e);

            if (videoTmp != null && videoTmp.exists()) {
                FileUtils.deleteFileByPath(videoTmp.getAbsolutePath());
            }
        } finally {
            // Runs after the explicit closes on success as well, so each stream may be closed
            // twice.
            closeQuietly(out);
            closeQuietly(stream);
        }
    }

    /**
     * Closes c when non-null and ignores any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds the dialog variant from the first content present, in this order: expanded bitmap,
     * expanded HTML, video, using the parent's bounds array for the title-bar and fullscreen flags
     * and the Y offset.
     */
    private void createExpandedLayout() {
        // To create the expand dialog, we need cross mute on and off images
        Bitmap crossBitmap = ImageUtils.getImageResource(100, parent.getContext());
        Bitmap muteOnBitmap = ImageUtils.getImageResource(102, parent.getContext());
        Bitmap muteOffBitmap = ImageUtils.getImageResource(103, parent.getContext());
        int[] bounds = parent.calculateExpandedBounds(this);
        boolean notitlebar = false, fullscreen = false;

        // Per the parent interface, bounds[4] and bounds[5] are the no-title-bar and fullscreen
        // flags, where 1 means set.
        if (bounds[4] == 1) {
            notitlebar = true;
        }

        if (bounds[5] == 1) {
            fullscreen = true;
        }

        if (expandedBm != null) {
            expandedDialog = new SquareExpandedDialog(getContext(), this, advertising, expandedBm, crossBitmap, notitlebar,
                    fullscreen, parent.getScreenYOffset());
        } else {
            if (expandedHtml != null) {
                // Picks the creative part whose URL gives the base for relative links in the
                // expanded HTML: "Expanded" normally, "FullScreen" in mode 1.
                String tagname = "Expanded";
                // fullscreen mode
                if (mode == 1) {
                    tagname = "FullScreen";
                }
                String baseUrl = advertising.getCreativePart(tagname).getUrl();
                // Keeps the directory part with its trailing slash, e.g. "cdn/ads/12/page.html"
                // becomes "cdn/ads/12/". The URL must contain a '/'.
                baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/") + 1);

                expandedDialog = new SquareExpandedDialog(getContext(), this, advertising, expandedHtml, baseUrl,
                        crossBitmap, notitlebar, fullscreen, parent.getScreenYOffset());
            } else {
                if (videoUrl != null) {
                    expandedDialog = new SquareExpandedDialog(getContext(), this, advertising, crossBitmap, muteOnBitmap,
                            muteOffBitmap, notitlebar, fullscreen, parent.getScreenYOffset(), videoTmp);
                }
            }
        }

        // The expansion starts from the banner's centre: left 20 and width 300 give x 170, while
        // bounds[0] 100 and height 250 give y 225.
        expandedDialog.setExpandOrigin(getLeft() + getWidth() / 2, bounds[0] + getHeight() / 2);
        // Only set when setExpandedAlignment ran before the dialog existed; later calls apply it
        // directly.
        if (expandedLayoutParams != null) {
            expandedDialog.setAlignment(expandedLayoutParams);
        }
        expandedDialog.setBackgroundColor(expandedBackgroundColor);

        // The flag is passed only when true.
        if (expandedImageResizable) {
            expandedDialog.setImageResizable(expandedImageResizable);
        }

        // fullscreen mode shows the dialog right away
        if (mode == 1) {
            expandedDialog.show(true);
        }

    }

    /**
     * Image view that, in screen-fit mode, ignores the measure specs and takes its size from
     * ImageUtils.calculateScale over the bitmap's size and the current screen size.
     */
    private class ResizableImageView extends ImageView {
        private boolean screenFit = true;
        private int contentWidth;
        private int contentHeight;

        public ResizableImageView(Context context, int contentWidth, int contentHeight) {
            super(context);
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (screenFit) {
                // Screen size is read again on each measure, so a rotation is picked up on the
                // next pass.
                updateScreenDimensions();

                int[] dimensions = ImageUtils.calculateScale(contentWidth, contentHeight, screenWidth, screenHeight);
                // calculateScale returns width in slot 0 and height in slot 1.
                setMeasuredDimension(dimensions[0], dimensions[1]);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        public void setScreenFit(boolean screenFit) {
            this.screenFit = screenFit;
        }
    }

    /**
     * Default display size in pixels, refreshed on every measure of the image view and every
     * layout of the banner.
     */
    private int screenWidth;
    private int screenHeight;

    private LinearLayout webViewLayout;

    /**
     * Stays null until setExpandedAlignment builds it.
     */
    private RelativeLayout.LayoutParams expandedLayoutParams;
    /**
     * Null until the first onLayout; several methods check for null, while onClick and onResume
     * expect it to exist.
     */
    private SquareExpandedDialog expandedDialog;

    private int expandedBackgroundColor;
    private Bitmap expandedBm;

    private String expandedBmTrackingURL;
    private String expandedHtmlTrackingURL;

    private String imageTrackingURL;

    private String htmlTrackingURL;

    /**
     * Two-element arrays: index 0 is the text encoding, index 1 is a URL or raw HTML.
     */
    private String[] html;
    private String[] expandedHtml;

    private Advertising advertising;

    /**
     * Reads the width and height of the default display into screenWidth and screenHeight.
     */
    protected void updateScreenDimensions() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
    }

    /**
     * Sets the primary image resizable attribute
     * 
     * @param resizable true if the image is resizable, false otherwise
     */
    public void setPrimaryImageResizable(boolean resizable) {
        // imageView is null for banners whose primary content is HTML.
        if (imageView != null) {
            imageView.setScreenFit(resizable);
        }

        // Triggers a new measure so the image view switches between screen-fit and normal sizing.
        requestLayout();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // A click flag is cleared once the window is GONE, e.g. after the click has opened another
        // screen.
        if (isClicked && visibility == View.GONE) {
            isClicked = false;
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Post-onLayout configuration
     * 
     * @param left the left position
     * @param top the top position
     * @param right the right position
     * @param bottom the bottom position
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScreenDimensions();

        // The dialog is built here because it needs the banner's laid-out position and size and
        // the parent's bounds.
        if (isFirstOnLayout) {
            isFirstOnLayout = false;
            createExpandedLayout();
        }

        // Each later layout pass sends the parent's current bounds to the dialog so it follows
        // size and position changes.
        if (expandedDialog != null) {
            int[] bounds = parent.calculateExpandedBounds(this);
            expandedDialog.setNewBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
        } else {
            // When no dialog exists, all children are removed from the banner.
            removeAllViews();
        }
    }

    /**
     * Sets the primary alignment
     * 
     * @param align the alignment and sizes data. See AbstractAdvert.Alignment
     */
    public void setPrimaryAlignment(int align) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A positive horizontal rule is stored and applied; otherwise the stored rule is reused,
        // and CENTER_HORIZONTAL is used only if none was ever stored. So a call with a left rule
        // and a later call with none both keep the left rule.
        if (AbstractAdvert.Alignment.getHorizontalAlign(align) > 0) {
            horizontalAlign = AbstractAdvert.Alignment.getHorizontalAlign(align);
            layoutParams.addRule(horizontalAlign);
        } else {
            // else add existing alignment or center if needed
            if (horizontalAlign > 0) {
                layoutParams.addRule(horizontalAlign);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }

        // Same keep-the-last-rule logic as horizontal, with CENTER_VERTICAL as the fallback.
        if (AbstractAdvert.Alignment.getVerticalAlign(align) > 0) {
            verticalAlign = AbstractAdvert.Alignment.getVerticalAlign(align);
            layoutParams.addRule(verticalAlign);
        } else {
            // else add centering
            // if no another aligning exists
            if (verticalAlign > 0) {
                layoutParams.addRule(verticalAlign);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }

        setLayoutParams(layoutParams);

        requestLayout();
    }

    // LISTENERS - BEGIN ////////////////////////////////////////////////////.

    /**
     * {@inheritDoc}
     */
    public void onClick(View v) {
        // A banner click does nothing while the dialog is showing; otherwise the parent is told
        // (unless it is a ClassicAdvertising), the dialog content is reloaded and the dialog is
        // shown.
        if (!(expandedDialog.isShowing())) {
            // click on the banner, shows an expand dialog
            if (!(parent instanceof ClassicAdvertising)) {
                this.parent.onClick(v);
            }

            expandedDialog.reload();
            expandedDialog.show(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Detach AdInApps widget from window clear cache Webview before destroying it
     */
    @Override
    public void onDetachedFromWindow() {
        // Releases in order: the dialog is dismissed and destroyed, the WebView cache cleared and
        // its wrapper removed, then the WebView destroyed and the temp video deleted.
        dismissDialog();
        if (expandedDialog != null) {
            expandedDialog.onDestroy();
        }

        if (webView != null) {
            // Errors while clearing the cache or removing the wrapper are ignored so the WebView
            // is still destroyed.
            try {
                webView.clearCache(true);
                this.removeView(webViewLayout);
            } catch (Exception e) {
            }
            webView.destroy();
            // Nulled so a later detach skips this block.
            webView = null;
        }

        if (videoTmp != null) {
            Log.i("AdInApps", "Temporary file " + videoTmp.getName() + " deleted");
            FileUtils.deleteFileByPath(videoTmp.getAbsolutePath());
        }
        super.onDetachedFromWindow();
    }

    /**
     * Close expanded dialog
     */
    public void dismissDialog() {
        // Dismisses only a dialog that exists and is showing, so it can be called at any time.
        if ((expandedDialog != null) && expandedDialog.isShowing()) {
            expandedDialog.dismiss();
        }
    }

    /**
     * Resumes the expanded dialog
     */
    public void onResume() {
        // Expects the dialog to exist, which holds only after the first layout pass.
        expandedDialog.onResume();
    }

    /**
     * {@inheritDoc}
     */
    public void setExpandedImageResizable(boolean resizable) {
        // Stored for a dialog not yet built and applied at once to one that exists.
        expandedImageResizable = resizable;
        if (expandedDialog != null) {
            expandedDialog.setImageResizable(expandedImageResizable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setExpandedBackgroundColor(int backgroundColor) {
        // Replaces the mid-grey default from init; same store-then-apply pattern as the resizable
        // flag.
        expandedBackgroundColor = backgroundColor;
        if (expandedDialog != null) {
            expandedDialog.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setExpandedAlignment(int align) {
        // Unlike setPrimaryAlignment, nothing is remembered between calls: a missing rule on
        // either axis always falls back to centring.
        int horizontalExpandedAlign = AbstractAdvert.Alignment.getHorizontalAlign(align);
        int verticalExpandedAlign = AbstractAdvert.Alignment.getVerticalAlign(align);

        expandedLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // sets the horizontal expanded align
        if (horizontalExpandedAlign > 0) {
            expandedLayoutParams.addRule(horizontalExpandedAlign);
        } else {
            expandedLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        // sets the vertical expanded align
        if (verticalExpandedAlign > 0) {
            expandedLayoutParams.addRule(verticalExpandedAlign);
        } else {
            expandedLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        // sets the new expanded dialog position (if applicable)
        if (expandedDialog != null) {
            expandedDialog.setAlignment(expandedLayoutParams);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTextBackground(int backgroundTextColor) {
    }

    /**
     * {@inheritDoc}
     */
    public void setMentionText(String mention) {
    }

    /**
     * {@inheritDoc}
     */
    public void setMentionFont(Font font) {
    }

    /**
     * {@inheritDoc}
     */
    public void setHeaderHeight(int height) {
    }

    /**
     * {@inheritDoc}
     */
    public void setAltTextFont(Font font) {
    }

    // LISTENERS - END //////////////////////////////////////////////////.

    /**
     * Sets the Primary Background Color
     * 
     * @param backgroundColor the background color attribute
     */
    public void setPrimaryBackgroundColor(int backgroundColor) {
        // Colours the banner behind its primary content.
        this.setBackgroundColor(backgroundColor);
    }

    /**
     * Launch (for sure inside UI thread) webview's loadUrl() or loadDataWithBaseURL()
     * 
     * @param htmlContent the html table content (first element is the encoding, second the url or html content)
     * @param cpUrl creativepart url
     */
    private void loadWebView(String[] htmlContent, String cpUrl) {
        // Does nothing when htmlContent is null. An absolute http or https address in slot 1 is
        // loaded as a page; any other text is treated as HTML, with the encoding from slot 0 and
        // relative links resolved against the directory of cpUrl, so "media/ad/banner.html" gives
        // "media/ad/".
        if (htmlContent != null) {
            // Load external URL or build HTML content
            if (htmlContent[1].startsWith("http://") || htmlContent[1].startsWith("https://")) {
                webView.loadUrl(htmlContent[1]);
            } else {

                String baseUrl = cpUrl.substring(0, cpUrl.lastIndexOf("/") + 1);
                webView.loadDataWithBaseURL(baseUrl, htmlContent[1], "text/html", htmlContent[0], null);
            }
        }
    }

    /**
     * Returns -1 before init, otherwise the mode passed to the constructor.
     */
    protected int getMode() {
        return mode;
    }

    /**
     * {@inheritDoc}
     */
    public void onExpandedClick(String ctaLink) {
        // TextUtils.isEmpty is true for null and for "", so only a real link marks the banner
        // clicked and goes to the parent with the ad's root click URL; anything else hides the
        // dialog.
        if (!TextUtils.isEmpty(ctaLink)) {
            isClicked = true;
            parent.onClick(advertising.getRootClickUrl(), ctaLink);
        } else {
            expandedDialog.hide();
        }
    }

    /**
     * Indicates if the dialog was open
     * 
     * @return true if the dialog was open
     */
    public boolean isExpanded() {
        // False when the dialog does not exist yet.
        boolean res = false;
        if (expandedDialog != null) {
            res = expandedDialog.isShowing();
        }
        return res;
    }

    /**
     * Called when something has changed which impacts the layout.
     */
    public void requestLayout() {
        // Also passes the request to a showing dialog so the expanded content lays out again when
        // the banner does.
        super.requestLayout();

        if (expandedDialog != null && expandedDialog.isShowing()) {
            expandedDialog.requestLayout();
        }
    }

    public void setIsClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    /**
     * Unlike the link variant, reports the click to the parent as a click on this view, with no
     * URLs.
     */
    public void onExpandedClick() {
        isClicked = true;
        parent.onClick(this);
    }
}
