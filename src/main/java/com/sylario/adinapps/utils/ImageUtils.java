package com.sylario.adinapps.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

/**
 * The Class ImageUtils.
 */
public class ImageUtils {
    
    /**
     * Calculate scale.
     * 
     * @param widthSize the width size
     * @param heightSize the height size
     * @param screenX the screen x
     * @param screenY the screen y
     * @return the int[]
     */
    public static int[] calculateScale(final int widthSize, final int heightSize,
            final int screenX, final int screenY) {
        final int[] result = new int[2];
        /*
         * Compare ratio bewteen screen and ad dimension if the ad ratio is bettwen the screen the ad
         * width will be the same than the screen else the height will be the same.
         */
        if (widthSize * screenY < screenX * heightSize) {
            // Screen have a biggest width/height ratio
            result[0] = widthSize * screenY / heightSize;
            result[1] = screenY;
        } else {
            // Screen have a biggest height/width ratio
            result[0] = screenX;
            result[1] = heightSize * screenX / widthSize;
        }
        return result;
    }

    /**
     * gets the correct bitmap image for screen.
     *
     * @return the path to the image resource
     */
    private static String getImagePath(final int imgConstant, Context context) {
        String imgPath = null; // path by default

        // The constants 100 to 103 map to asset base names; any other value leaves null and no
        // suffix is added.
        switch (imgConstant) {
        case 100:
            imgPath = "close";
            break;
        case 101:
            imgPath = "spinner_white";
            break;
        case 102:
            imgPath = "soundoff";
            break;
        case 103:
            imgPath = "soundon";
            break;
        }

        if (!TextUtils.isEmpty(imgPath)) {
            // Below medium density: _s when the longer side is under 400, otherwise _m. From
            // medium up to high: _m when the shorter side is under 480, otherwise _l. High density
            // and above always use _m.
            if (getDensityScreen(context) < DisplayMetrics.DENSITY_MEDIUM) {
                if (getScreenHeight(context) < 400) {
                    imgPath += "_s.png";
                } else {
                    imgPath += "_m.png";
                }
            } else {
                if (getDensityScreen(context) < DisplayMetrics.DENSITY_HIGH) {
                    if (getScreenWidth(context) < 480) {
                        imgPath += "_m.png";
                    } else {
                        imgPath += "_l.png";
                    }
                } else {
                    imgPath += "_m.png";
                }
            }
        }

        return imgPath;
    }

    /**
     * return a bitmap Image resource for given constant on assets folder of res.
     *
     * @param imgConstant : constant value or contain
     * @param context the context
     * @return null if res not found else the bitmap
     */
    public static Bitmap getImageResource(final int imgConstant, Context context) {
        Bitmap img;
        img = null;
        // Any failure, including an unknown constant or a missing asset, results in null.
        try {
            final String imgPath = getImagePath(imgConstant, context);
            AssetManager am = context.getAssets();
            String[] list = am.list("");
            for (String string : list) {
                System.out.println(string);
            }
            // Opened relative to the assets root.
            InputStream is = am.open(imgPath);
            try {
                img = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
        	Log.i("AdInApps", e.getMessage());
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Resize bitmap.
     * 
     * @param bm the bm
     * @param newHeight the new height
     * @param newWidth the new width
     * @return the resized bitmap
     */
    public static Bitmap getResizedBitmap(final Bitmap bm, int newHeight, int newWidth) {

        final int width = bm.getWidth();
        final int height = bm.getHeight();

        final float scaleWidth = ((float) newWidth) / width;
        final float scaleHeight = ((float) newHeight) / height;

        // Create a matrix for the manipulation
        final Matrix matrix = new Matrix();
        // Resize the bitmap
        matrix.postScale(scaleWidth, scaleHeight);
        // Recreate the new Bitmap
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Gets the display.
     *
     * @param context the context
     * @return the display
     */
    public static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * Gets the screen inches.
     *
     * @param context the context
     * @return the screen inches
     */
    public static double getScreenInches(Context context) {
        DisplayMetrics metrics = getMetrics(context);

        // Diagonal in inches from pixels per dpi: 480/240 = 2 and 800/240 ≈ 3.33 give √(4 + 11.1)
        // ≈ 3.89.
        final double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        final double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);

        return Math.sqrt(x + y);
    }

    /**
     * Gets the density screen.
     *
     * @param context the context
     * @return the density screen
     */
    public static int getDensityScreen(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        return metrics.densityDpi;
    }

    /**
     * Gets the metrics.
     *
     * @param context the context
     * @return the metrics
     */
    public static DisplayMetrics getMetrics(Context context) {
        Display display = getDisplay(context);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Gets the screen width.
     *
     * @param context the context
     * @return the screen width
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = getDisplay(context).getWidth();
        int screenHeight = getDisplay(context).getHeight();
        // Always returns the shorter side whatever the orientation, e.g. 480 for an 800x480
        // display.
        if (screenWidth >= screenHeight) {
            return screenHeight;
        }
        return screenWidth;
    }

    /**
     * Gets the screen height.
     *
     * @param context the context
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        int screenWidth = getDisplay(context).getWidth();
        int screenHeight = getDisplay(context).getHeight();
        // Always returns the longer side whatever the orientation, e.g. 800 for a 480x800 display.
        if (screenWidth >= screenHeight) {
            return screenWidth;
        }
        return screenHeight;
    }

}
