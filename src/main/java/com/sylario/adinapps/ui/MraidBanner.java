/*
 * Inline banner advert that wraps a MraidAdvertising with inline placement and listens to it. Each
 * open request from the creative starts a RedirectAsyncTask with the URL, and a close hides the
 * banner on a later UI pass. Resizing and alignment calls are passed on to the wrapped view, and
 * onDestroy cancels the last redirect started.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.mraid.MraidOnCloseListener;

public class MraidBanner extends AbstractAdvert implements MraidOnOpenListener, MraidOnCloseListener {

  private static final String TAG = "mraidbanner";
  private MraidAdvertising mraid;

  /**
   * Only the most recently started redirect is kept, so onDestroy can cancel only that one.
   */
  private RedirectAsyncTask redirectTask;

  /**
   * Creates the advert content
   * 
   * @param callbackInterface
   * @param context
   * @param handler
   * @param dataLoader
   * @param advertising
   */
  public MraidBanner(final AdInAppsInterface callbackInterface, final Context context,
    final Handler handler, final Model dataLoader, final Advertising advertising, String[] data, boolean isInline) {
    super(callbackInterface, context, handler, dataLoader, advertising);
    
    //setup layout params
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(lp);

    // Built with inline placement, so the creative may expand and starts without the native close
    // button.
    mraid = new MraidAdvertising(callbackInterface, context, handler, dataLoader, advertising, data, true);
    mraid.setOnOpenListener(this);
    mraid.setOnCloseListener(this);
    
        mraid.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        
    addView(mraid);
  }

  @Override
  public void hideAdvert() {}

  @Override
  public void onDestroy() {
	    if(redirectTask !=null) {
		    redirectTask.cancel(true);
	    }
  }

  @Override
  public void reshowAdvert() {
    super.reshowAdvert();
  }
  
  @Override
  public void open(String url) {
    // Replaces any earlier task reference with the new one.
    redirectTask = new RedirectAsyncTask();
    redirectTask.execute(url, url);	  
  }

  @Override
  public void setPrimaryImageResizable(boolean resizable) {
		mraid.setPrimaryResizable(resizable);
  }

  @Override
  public void onClose() {
      // Posted so the banner is hidden after the current close handling has returned.
      post(new Runnable() {
        @Override
        public void run() {
            MraidBanner.this.setVisibility(View.GONE);
            requestLayout();
        }
      });
  }

  @Override
  public void setPrimaryAlignment(int alignment) {
    mraid.setPrimaryAlignment(alignment);
  }
}
