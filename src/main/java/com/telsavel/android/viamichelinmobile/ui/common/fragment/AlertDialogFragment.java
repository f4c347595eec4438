/*
 * Shows a titled alert dialog with an icon and up to three buttons. Its content comes from values
 * that the newInstance factories store in the fragment arguments. Button clicks are reported by
 * posting tagged events on the UI bus rather than by calling listeners. An optional delay, read in
 * onAttach, makes the dialog dismiss itself: onCreate records a creation time, onResume schedules
 * dismissal for whatever remains of the delay, and onPause cancels the pending dismissal.
 * openDialog shows a dialog only when no fragment with the same tag is already in the fragment
 * manager.
 */
package com.telsavel.android.viamichelinmobile.ui.common.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

import java.util.Date;

/**
 * Basic alert dialog fragment.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Argument keys. Each factory writes under them and onAttach and onCreateDialog read them
     * back, so the arguments bundle is the only place the dialog's content is kept.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSGAE = "key_message";
    private static final String KEY_ICON_ID = "key_icon_id";
    private static final String KEY_POSITIVE_TEXT = "key_positive_text";
    private static final String KEY_NEGATIVE_TEXT = "key_negative_text";
    private static final String KEY_NEUTRAL_TEXT = "key_neutral_text";
    private static final String KEY_TAG = "key_tag";
    /**
     * Handler and runnable used to run dismiss() later; the same runnable instance is posted and
     * removed, so removeCallbacks in onPause finds the pending dismissal.
     */
    private final Handler handler = new Handler();
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Wall-clock milliseconds set in onCreate; it is not stored in the arguments or saved state,
     * so a recreated fragment counts the delay again from its own onCreate.
     */
    private long creationTimeStamp;
    /**
     * Auto-dismiss delay in milliseconds; any value of zero or below, including the default -1,
     * disables auto-dismiss.
     */
    private long delay = -1;
    private static final String KEY_DELAY = "key_delay";

    /**
     * Builds the plain dialog first, then adds the delay to the arguments bundle it already holds;
     * for example, a delay of 5000 dismisses the dialog about five seconds after onCreate.
     */
    public static AlertDialogFragment newInstance(final String tag, final String title, final String message, final int iconDrawable, final long delay) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(tag, title, message, iconDrawable);
        Bundle args = dialogFragment.getArguments();
        args.putLong(KEY_DELAY, delay);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public static AlertDialogFragment newInstance(final String tag, final String title, final String message, final int iconDrawable) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSGAE, message);
        args.putInt(KEY_ICON_ID, iconDrawable);
        args.putString(KEY_TAG, tag);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Adds custom button labels; a null label leaves that button out, and passing all three as
     * null gives the same single OK button as the shorter factory.
     */
    public static AlertDialogFragment newInstance(final String tag, final String title, final String message,
                                                  final int iconDrawable, final String positive, final String negative, final String neutral) {
        AlertDialogFragment dialogFragment = newInstance(tag, title, message, iconDrawable);
        Bundle args = dialogFragment.getArguments();
        args.putString(KEY_POSITIVE_TEXT, positive);
        args.putString(KEY_NEGATIVE_TEXT, negative);
        args.putString(KEY_NEUTRAL_TEXT, neutral);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Does nothing when the activity is null or when a fragment with this tag already exists, so
     * repeated calls do not stack duplicate dialogs.
     */
    public static void openDialog(final FragmentActivity fragmentActivity, final DialogFragment dialogFragment, final String tag) {
        FragmentManager manager;

        if (fragmentActivity != null) {
            manager = fragmentActivity.getSupportFragmentManager();
            if (manager.findFragmentByTag(tag) == null) {// only show if no fragment with this tag is already there
                dialogFragment.show(manager, tag);
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            // Read here so it is set before onResume schedules the dismissal; a bundle without the
            // key yields -1.
            delay = getArguments().getLong(KEY_DELAY, -1);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDialogClickListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creationTimeStamp = new Date().getTime();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        String title = getArguments().getString(KEY_TITLE);
        String message = getArguments().getString(KEY_MESSGAE);
        int iconId = getArguments().getInt(KEY_ICON_ID);

        String positive = getArguments().getString(KEY_POSITIVE_TEXT);
        String negative = getArguments().getString(KEY_NEGATIVE_TEXT);
        String neutral = getArguments().getString(KEY_NEUTRAL_TEXT);

        final String tag = getArguments().getString(KEY_TAG);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message);

        // With no label at all, the dialog still gets one OK button that uses the platform string
        // and posts a PositiveClickEvent.
        if ((positive == null) && (negative == null) && (neutral == null)) {
            dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The event carries the tag from the arguments, so subscribers can tell which
                    // dialog was clicked; getActivity() is read at click time.
                    BusUiProvider.getInstance().post(new PositiveClickEvent(tag, getActivity()));
                }
            });
        } else {

            // Each non-null label adds its own button, and each button posts the matching event
            // type with the same tag.
            if (positive != null) {
                dialogBuilder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        BusUiProvider.getInstance().post(new PositiveClickEvent(tag, getActivity()));
                    }
                });
            }

            if (negative != null) {
                dialogBuilder.setNegativeButton(negative, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        BusUiProvider.getInstance().post(new NegativeClickEvent(tag, getActivity()));
                    }
                });
            }

            if (neutral != null) {
                dialogBuilder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        BusUiProvider.getInstance().post(new NeutralClickEvent(tag, getActivity()));
                    }
                });
            }

        }
        return dialogBuilder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        createDismissHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeCallBacks();
    }

    private void removeCallBacks() {
        if (delay > 0) {
            this.handler.removeCallbacks(dismissRunnable);
        }
    }

    /**
     * Schedules only the part of the delay not yet used. With delay 5000 and a resume 2000 ms
     * after onCreate, timeLeft is 3000. If the dialog comes back 6000 ms after onCreate, timeLeft
     * is -1000 and dismissal is posted at once.
     */
    private void createDismissHandler() {
        if (delay > 0) {
            long currentTimeStamp = new Date().getTime();
            long timeLeft = delay - (currentTimeStamp - creationTimeStamp);

            if (timeLeft > 0) {
                this.handler.postDelayed(dismissRunnable, timeLeft);
            } else {
                this.handler.post(dismissRunnable);
            }
        }
    }

    public static class Event {
        private String mTag;

        public Event(final String tag) {
            this.mTag = tag;
        }

        public String getTag() {
            return mTag;
        }
    }

    /**
     * Adds the activity that hosted the dialog when the button was clicked, so subscribers can act
     * on it.
     */
    public static class DialogClickEvent extends Event {
        private final FragmentActivity activity;

        public DialogClickEvent(final String tag, final FragmentActivity activity) {
            super(tag);
            this.activity = activity;
        }

        public FragmentActivity getActivity() {
            return activity;
        }
    }


    public static class PositiveClickEvent extends DialogClickEvent {
        public PositiveClickEvent(final String tag, final FragmentActivity activity) {
            super(tag, activity);
        }
    }

    public static class NegativeClickEvent extends DialogClickEvent {
        public NegativeClickEvent(final String tag, final FragmentActivity activity) {
            super(tag, activity);
        }
    }



    public static class NeutralClickEvent extends DialogClickEvent {
        public NeutralClickEvent(final String tag, final FragmentActivity activity) {
            super(tag, activity);
        }
    }
}
