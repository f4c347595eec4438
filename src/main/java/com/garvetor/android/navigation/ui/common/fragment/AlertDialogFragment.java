/*
 * Builds an alert dialog from values kept in the fragment's argument bundle and reports button
 * presses as tagged events on the UI bus. The factory methods fill the bundle, openDialog shows a
 * dialog unless one with the same tag is already attached, and onCreateDialog reads the bundle
 * back to set the title, icon, message and buttons. An optional delay makes the dialog dismiss
 * itself: the creation time recorded in onCreate is used on each resume to schedule a dismissal
 * for the time that remains, and pausing cancels any pending dismissal.
 */
package com.garvetor.android.navigation.ui.common.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;

import java.util.Date;

public class AlertDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSGAE = "key_message";
    private static final String KEY_ICON_ID = "key_icon_id";
    private static final String KEY_POSITIVE_TEXT = "key_positive_text";
    private static final String KEY_NEGATIVE_TEXT = "key_negative_text";
    private static final String KEY_NEUTRAL_TEXT = "key_neutral_text";
    private static final String KEY_TAG = "key_tag";
    private static final String KEY_DELAY = "key_delay";
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private final Handler handler = new Handler();
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            AlertDialogFragment.this.dismiss();
        }
    };
    private long creationTimeStamp;
    /**
     * Milliseconds until automatic dismissal; a value of zero or less turns auto-dismiss off.
     */
    private long delay = -1;

    public static AlertDialogFragment newInstance(String tag, String title, String message, int iconID, long delay) {
        // Reuses the base factory and adds the delay to its existing argument bundle.
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(tag, title, message, iconID);
        Bundle args = fragment.getArguments();
        args.putLong(KEY_DELAY, delay);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(String tag, String title, String message, int iconID) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSGAE, message);
        args.putInt(KEY_ICON_ID, iconID);
        args.putString(KEY_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragment newInstance(String tag, String title, String message, int iconID, String positiveButtonText, String negativeButtonText, String neutralButtonText) {
        // Button texts left null read back as null in onCreateDialog, and a null text keeps that
        // button off the dialog.
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(tag, title, message, iconID);
        Bundle args = fragment.getArguments();
        args.putString(KEY_POSITIVE_TEXT, positiveButtonText);
        args.putString(KEY_NEGATIVE_TEXT, negativeButtonText);
        args.putString(KEY_NEUTRAL_TEXT, neutralButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    public static void openDialog(FragmentActivity fragmentActivity, DialogFragment dialog, String tag) {
        if (fragmentActivity != null) {
            final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            // The tag check keeps a second copy of the same dialog from being stacked when
            // openDialog is called again; a null activity makes the call do nothing.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                dialog.show(fragmentManager, tag);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The delay is present only when the delay factory was used; otherwise the default of
            // -1 disables auto-dismiss.
            delay = getArguments().getLong(KEY_DELAY, -1);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDialogClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The countdown is measured from this moment, not from when the dialog first became
        // visible.
        creationTimeStamp = new Date().getTime();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(KEY_TITLE);
        String message = getArguments().getString(KEY_MESSGAE);
        int iconID = getArguments().getInt(KEY_ICON_ID);
        final String positiveButtonText = getArguments().getString(KEY_POSITIVE_TEXT);
        final String negativeButtonText = getArguments().getString(KEY_NEGATIVE_TEXT);
        final String neutralButtonText = getArguments().getString(KEY_NEUTRAL_TEXT);
        final String tag = getArguments().getString(KEY_TAG);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(iconID)
                .setTitle(title)
                .setMessage(message);

        // With no button texts at all, the dialog still gets a single OK button so it can always
        // be answered; otherwise only the buttons that have text are added.
        if (positiveButtonText == null && negativeButtonText == null && neutralButtonText == null) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The tag lets subscribers tell which dialog was answered, and the current
                    // activity travels with the event.
                    BusUiProvider.getInstance().post(new PositiveClickEvent(tag, getActivity()));
                }
            });
        } else {
            if (positiveButtonText != null) {
                builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BusUiProvider.getInstance().post(new PositiveClickEvent(tag, getActivity()));
                    }
                });
            }

            if (negativeButtonText != null) {
                builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BusUiProvider.getInstance().post(new NegativeClickEvent(tag, getActivity()));
                    }
                });
            }

            if (neutralButtonText != null) {
                builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BusUiProvider.getInstance().post(new NeutralClickEvent(tag, getActivity()));
                    }
                });
            }
        }
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scheduling on resume and cancelling on pause means the dismissal never fires while the
        // fragment is paused.
        createDismissHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeCallBacks();
    }

    private void removeCallBacks() {
        // Uses the same check as the scheduling step, so nothing is removed when no dismissal
        // could have been posted.
        if (delay > 0) {
            handler.removeCallbacks(dismissRunnable);
        }
    }

    private void createDismissHandler() {
        if (delay > 0) {
            // Example: a 5000 ms delay resumed 3000 ms after creation leaves 2000 ms; if 6000 ms
            // have already passed, the remainder is negative and the dismissal is posted to run at
            // once.
            long timePassed = new Date().getTime() - creationTimeStamp;
            long newDelay = delay - timePassed;
            if (newDelay > 0) {
                handler.postDelayed(dismissRunnable, newDelay);
            } else {
                handler.post(dismissRunnable);
            }
        }
    }

    /**
     * Base event carrying only the dialog tag.
     */
    public static class Event {
        private String mTag;

        public Event(String tag) {
            mTag = tag;
        }

        public String getTag() {
            return mTag;
        }
    }

    /**
     * The three click event subclasses carry the same data, so subscribers tell the pressed button
     * apart by the event's class.
     */
    public static class PositiveClickEvent extends DialogClickEvent { public PositiveClickEvent(String tag, FragmentActivity activity) { super(tag, activity); } }

    public static class NegativeClickEvent extends DialogClickEvent {
        public NegativeClickEvent(String tag, FragmentActivity activity) {
            super(tag, activity);
        }
    }

    public static class NeutralClickEvent extends DialogClickEvent {
        public NeutralClickEvent(String tag, FragmentActivity activity) {
            super(tag, activity);
        }
    }

    public static class DialogClickEvent extends Event {
        /**
         * The activity hosting the dialog when the button was pressed, so the receiver can act on
         * it.
         */
        private final FragmentActivity activity;

        public DialogClickEvent(String tag, FragmentActivity activity) {
            super(tag);
            this.activity = activity;
        }

        public FragmentActivity getActivity() {
            return activity;
        }
    }
}
