package com.sylario.adinapps.ui;

import android.graphics.Bitmap;

import com.sylario.adinapps.model.data.Advertising;

/**
 * Listener related to the advertising process
*/
public interface AdvertisingListener {

    
    /**
    * Notifies a listener that a new advertising is ready to be displayed.
    * 
    * @param advertising The received advertising object.
    * @param post_image The background image used by post
    * @param post_text The text used by post
    * @param overlay_image The overlay image
    * @param overlay_text The overlay text
    * @param alt_text The texts displayed in monoTexte
    * @param image_URL The image URL.
    * @param image_back The raw image data.
    * @param re_format the format of the banner. 
    */
    public void onAdReceived(Advertising advertising, Bitmap post_image, String post_text,
            Bitmap overlay_image, String overlay_text, String[] alt_text, String image_URL,
            byte[] image_back, String re_format);

    /**
    * Notifies a listener that a requested advertising is not available.
    * 
    * @param errorCode The error code.
    * @param message The error message.
    */
    public void onAdFailed(int errorCode, String message);
}
