/*
 * Wraps a WebView in a FrameLayout with a close button layered over it, and makes the MRAID script
 * available to the ad content. Each constructor builds the WebView and then calls init, which
 * reads mraid.js from the assets and adds the WebView and the hidden close button.
 * loadDataWithBaseURL puts that script inline in front of the HTML. The button's visibility
 * follows showCloseButton(boolean), and each size change re-adds it aligned to the right and posts
 * a new layout.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

public class MraidWebView extends FrameLayout{

	private static final int CLOSE_BUTTON_SIZE_DP = 25;
	private static final String TAG = "mraidbanner";
	private static final int CLOSE_BUTTON_OFFSET_X_DP = 5;
	private static final int CLOSE_BUTTON_OFFSET_Y_DP = 5;

	public WebView webView;
	private ImageButton closeButton;
	private boolean useCustomClose;
	private String mraidjs;

	FrameLayout.LayoutParams params;
	/* constructors */

	/**
	 * Constructor de clase para definir el mraid webview
	 * 
	 * @param context
	 * @param attrs
	 */
	public MraidWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inner WebView gets the same XML attributes as this container.
		webView = new WebView(context, attrs);
		this.init();
	}

	/**
	 * Constructor de clase para definir el mraid webview
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MraidWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		webView = new WebView(context, attrs, defStyle);
		this.init();
	}

	/**
	 * Constructor de clase para definir el mraid webview
	 * 
	 * @param context
	 */
	public MraidWebView(Context context) {
		super(context);
		webView = new WebView(context);

		// Only this code-built constructor sets its own wrap-content, centred params; the XML
		// constructors get theirs when inflated.
		this.setLayoutParams ( new FrameLayout.LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER ) );
		this.init();
	}
	private void init(){


		useCustomClose = false;

		try {			
			//abrir el asset
			InputStream is = getContext().getAssets().open("mraid.js");
			// The script is read once here and reused on every loadDataWithBaseURL call.
			mraidjs = FileUtils.convertStreamToString(is);
		} catch (IOException e) {
			// On failure mraidjs stays null, and content is later loaded without the script.
			Log.e(TAG, "mraid.js not found or cannot open on assets folder");
		}

		//Add the webview
		addView(webView, new FrameLayout.LayoutParams
				  (LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER));

		// The button is added after the WebView, so the FrameLayout draws it on top of the ad.
		closeButton = new ImageButton(getContext());

		Bitmap crossBitmap = ImageUtils.getImageResource(100, getContext() );
		closeButton.setImageBitmap(crossBitmap);
		// A zero color is fully transparent, so only the bitmap shows.
		closeButton.setBackgroundColor(0);

		LayoutParams params;
		params = new FrameLayout.LayoutParams	(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		addView(closeButton,params);

		// The button stays hidden until showCloseButton(true) is called.
		closeButton.setVisibility(GONE);

	}
	public void setOnCloseButtonListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	private void hideCloseButton(){
		closeButton.setVisibility(GONE);
	}

	private void showCloseButton(){
		closeButton.setVisibility(VISIBLE);
	}

	/**
	 * Passing true shows the button and false hides it.
	 */
	public void showCloseButton(boolean useCustomClose){
		this.useCustomClose = !useCustomClose;
		if(closeButton!= null){
			if(useCustomClose){
				showCloseButton();
			}else{
				hideCloseButton();
			}
		}
	}

	/**
	 * The script is inserted only here; loadUrl below loads the page without it.
	 */
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType , String encoding, String historyUrl){		
		// The script is placed ahead of the ad content in the same page, so it runs first.
		webView.loadDataWithBaseURL(baseUrl, (mraidjs != null ? "<script>"+mraidjs+"</script>" : "")+data, mimeType, encoding, historyUrl);
	}

	public void loadUrl(String url){
		webView.loadUrl(url);
	}

	/**
	 * Returns null when the asset could not be opened in init.
	 */
	public String getMraidJs() {
		return mraidjs;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Log.i(TAG,"mraidwebview onsizechanged: "+w+","+h);

		float density=getResources().getDisplayMetrics().density;

		// The button is removed and added again so the new right-aligned params take effect for
		// the new size.
		params = new FrameLayout.LayoutParams	(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		params.gravity = Gravity.RIGHT;
		removeView(closeButton);
		addView(closeButton,params);

		Log.i(TAG,"onsizechanged, params.leftMargin: "+params.leftMargin+ " top:"+params.topMargin);

		int[] loc =new int[2]; 
		closeButton.getLocationOnScreen(loc);
		Log.i(TAG,"onsizechanged "+loc[0]+","+loc[1]+ " "+getWidth()+","+getHeight());
		// The layout request is posted so it runs after the current size-change pass has finished.
		post(new Runnable() {
			public void run() {
				requestLayout();
			}
		});
	}
}
