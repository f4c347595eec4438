/*
 * Shows toasts whose view comes from an inflated layout. Every overload funnels into the
 * five-argument showCustomToast. Along the way, a string resource id is turned into text with
 * context.getString, and a default gravity is filled in when none is given.
 */
package com.garvetor.android.navigation.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.navigation.ui.R;

public class MToast {

    public static void showThanksToast(Context context) {
        showBibToast(context, R.string.community_event_thanks, Toast.LENGTH_SHORT);
    }

    public static void showRoamingToast(Context context, int resIdMessage, int duration) {
        showCustomToast(context, R.layout.toast_roaming_launched, resIdMessage, duration);
    }


    public static void showCommunityWatcherToast(Context context, String resMessage, int duration) {
        showCustomToast(context, R.layout.toast_community_watcher, resMessage, duration);
    }

    /**
     * Only the bib toast uses Gravity.BOTTOM alone; the other paths default to CENTER_HORIZONTAL |
     * BOTTOM.
     */
    private static void showBibToast(Context context, int resIdMessage, int duration) {
        showCustomToast(context, R.layout.toast_bib, resIdMessage, duration, Gravity.BOTTOM);
    }

    private static void showCustomToast(Context context, int layoutId, int resIdMessage, int duration) {

        showCustomToast(context, layoutId, context.getString(resIdMessage), duration);
    }

    private static void showCustomToast(Context context, int layoutId, int resIdMessage, int duration, int gravity) {

        showCustomToast(context, layoutId, context.getString(resIdMessage), duration, gravity);
    }

    public static void showCustomToast(Context context, int layoutId, String resMessage, int duration) {
        showCustomToast(context, layoutId, resMessage, duration, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /**
     * The layout must contain a TextView with id text; otherwise findViewById returns null and
     * setText throws. Inflating with a null parent drops the root's layout params. Zero x and y
     * offsets place the toast right at the gravity edge. The duration is passed through unchanged,
     * so it is expected to be Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showCustomToast(Context context, int layoutId, String resMessage, int duration, int gravity) {
        Toast toast = new Toast(context);

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(layoutId, null);

        TextView text = (TextView) toastView.findViewById(R.id.text);
        text.setText(resMessage);

        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

}
