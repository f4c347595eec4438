/*
 * Runs a two-step in-app rating prompt whose whole state lives in one private SharedPreferences
 * file: a launch count, the first and second answers, and whether a dialog is on screen. The
 * rating constructor counts each launch. From the third launch on, if no dialog is recorded as
 * showing, it asks RatingsUtils whether to prompt. The first dialog asks if the user is satisfied;
 * Yes leads to a dialog that opens the store, No to one that opens a feedback mail. A second-step
 * Yes or No ends the process, while Later makes the next eligible launch reopen the matching
 * second dialog directly.
 */
package com.telsavel.android.viamichelinmobile.notation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.util.RatingsUtils;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;

public class ApplicationRatingManager {
    /**
     * Key names below all address this one file, which is separate from the "notation_pref" file
     * used by NotationManager.
     */
    private static final String NAME_SHARED_PREF = "app_rating_pref";
    private static final String RATING_KEY_COUNT = "RATING_KEY_COUNT";
    private static final String RATING_KEY_DIALOG_ON_SCREEN = "RATING_KEY_DIALOG_ON_SCREEN";
    private static final String FIRST_STEP_RATING_STATUS = "FIRST_STEP_RATING_STATUS";
    private static final String SECOND_STEP_RATING_STATUS = "SECOND_STEP_RATING_STATUS";
    private static final int MIN_LAUNCHES_BEFORE_DIAOLOG = 3;
    /**
     * Stored in place of the launch count; the constructor only increments counts above -1, and -1
     * never reaches the threshold of 3, so this stops the constructor from prompting.
     */
    private static final int DO_NOT_DISPLAY_AGAIN = -1;
    /**
     * First- and second-step answers are stored as 1, 2 or 3; getInt's default of 0 means the step
     * has not been answered yet.
     */
    private static final int FIRST_STEP_NO = 1;
    private static final int FIRST_STEP_YES = 2;
    private static final int SECOND_STEP_NO = 1;
    private static final int SECOND_STEP_YES = 2;
    private static final int SECOND_STEP_LATER = 3;
    /**
     * A stored 0 means no state has ever been written. DIALOG_IS_DISMISSED is public so callers of
     * updateDialogState can clear the flag.
     */
    private static final int DIALOG_IS_SHOWING = 1;
    public static final int DIALOG_IS_DISMISSED = 2;

    private static final String[] MTP_EMAIL = {"feedback@mobile.example"};

    /**
     * Used for preferences, dialogs, toasts and starting activities.
     */
    private Context context;
    /**
     * Only the two-argument constructor sets this, so isRatingRequire is reached only through that
     * constructor and never sees it null.
     */
    private RatingsUtils ratingsUtils;

    /**
     * constructor with no rating
     *
     * @param context
     */
    public ApplicationRatingManager(Context context) {
        // Does not count launches or prompt; such an instance is still usable for
        // updateDialogState and hasDialogOnScreen.
        this.context = context;
    }

    /**
     * constructor with app rating
     *
     * @param context
     * @param rateUs
     */
    public ApplicationRatingManager(Context context, int rateUs) {
        this.context = context;
        ratingsUtils = new RatingsUtils(context, rateUs);
        // Example: a stored 2 becomes 3 and is saved, which reaches the threshold. A stored -1 is
        // left as is, and -1 < 3, so no prompt.
        int count = loadCount(context);
        if (count > -1) {
            count++;
            saveCount(count, context);
        }
        // The flag is read from preferences, so a dialog recorded as showing, from this or an
        // earlier instance, blocks a new prompt.
        if (count >= MIN_LAUNCHES_BEFORE_DIAOLOG && !hasDialogOnScreen()) {
            isRatingRequire();
        }
    }

    private void isRatingRequire() {
        // Continues only if RatingsUtils asks for a prompt and the second step has not ended with
        // Yes or No.
        if (ratingsUtils.isRatingDialogNeeded() && !didStopRatingProcess()) {
            // After Later, or once the satisfaction question has an answer, the first dialog is
            // skipped and the matching second dialog is shown.
            if (didUserChooseLater() || loadFirstStepRatingStatus(context) != 0) {
                checkWhichDialogLaunch();
            } else {
                AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.satisfied"));
                startRatingProcess();
            }
        }
    }

    private void startRatingProcess() {
        VMMDialog dialog = new VMMDialog(context);
        dialog.setContentView(R.layout.rating_dialog_classic);
        // Back cannot close the dialog, so every exit goes through a button that records the
        // answer and clears the on-screen flag.
        dialog.setCancelable(false);
        initClassicDialogControl(dialog);
    }

    private void happyUserProcess() {
        AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.rating"));
        VMMDialog dialog = new VMMDialog(context);
        dialog.setContentView(R.layout.rating_dialog_with_later_happy);
        dialog.setCancelable(false);
        initDialogWithLaterControl(dialog, true);
    }

    private void unhappyUserProcess() {
        AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.idea"));
        VMMDialog dialog = new VMMDialog(context);
        dialog.setContentView(R.layout.rating_dialog_with_later_unhappy);
        dialog.setCancelable(false);
        initDialogWithLaterControl(dialog, false);
    }

    private void initClassicDialogControl(final VMMDialog dialog) {
        final Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        final Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        final View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first marks the flag DISMISSED; the next dialog's showDialog then
                // sets it back to SHOWING.
                dismissDialog(dialog);
                // NO is the fallback if the clicked view matches neither button.
                int targetFirstChoice = FIRST_STEP_NO;
                if (v.equals(btnNo)) {
                    targetFirstChoice = FIRST_STEP_NO;
                    unhappyUserProcess();
                } else if (v.equals(btnYes)) {
                    targetFirstChoice = FIRST_STEP_YES;
                    happyUserProcess();
                }
                // This is saved after the second dialog has opened. If that dialog is abandoned,
                // the stored first answer still routes a later launch straight to it.
                updateAppRatingStatusFirstStep(targetFirstChoice);
            }
        };

        btnNo.setOnClickListener(ocl);
        btnYes.setOnClickListener(ocl);
        showDialog(dialog);
    }

    private void initDialogWithLaterControl(final VMMDialog dialog, final boolean isUserHappy) {
        final Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        final Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        final Button btnLater = (Button) dialog.findViewById(R.id.btnLater);
        final View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                int targetSecondChoice = SECOND_STEP_LATER;
                if (v.equals(btnNo)) {
                    // No and Yes write the stop value, so counting ends. Later leaves the count as
                    // it is, so with a count of 3 the next launch makes 4 and qualifies again.
                    saveCount(DO_NOT_DISPLAY_AGAIN, context);
                    targetSecondChoice = SECOND_STEP_NO;
                    generateToastMessage(R.string.new_rating_thanks);
                } else if (v.equals(btnYes)) {
                    saveCount(DO_NOT_DISPLAY_AGAIN, context);
                    targetSecondChoice = SECOND_STEP_YES;
                    if (isUserHappy) {
                        TelsaVelMobileApplication.launchMarket(context);
                    } else {
                        sendMailIntent();
                    }
                } else if (v.equals(btnLater)) {
                    targetSecondChoice = SECOND_STEP_LATER;
                }
                // Stored before analytics; didStopRatingProcess and didUserChooseLater read this
                // value on later launches.
                updateAppRatingStatusSecondStep(targetSecondChoice);
                generateAnalyticsEvent(isUserHappy, targetSecondChoice);
            }
        };

        btnNo.setOnClickListener(ocl);
        btnYes.setOnClickListener(ocl);
        btnLater.setOnClickListener(ocl);
        showDialog(dialog);
    }

    /**
     * Maps satisfaction plus second answer to one of six view hits; any other status sends
     * nothing.
     */
    private void generateAnalyticsEvent(final boolean isUserHappy, final int secondStepStatus) {
        switch (secondStepStatus) {
            case SECOND_STEP_NO:
                if (isUserHappy) {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.rating.no"));
                } else {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.idea.no"));
                }
                break;
            case SECOND_STEP_YES:
                if (isUserHappy) {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.rating.yes"));
                } else {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.idea.yes"));
                }
                break;
            case SECOND_STEP_LATER:
                if (isUserHappy) {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.rating.later"));
                } else {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.rate.ask.idea.later"));
                }
                break;
            default:
                break;
        }
    }

    private void generateToastMessage(int resId) {
        Toast.makeText(this.context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * commit writes synchronously; its boolean result is ignored, as in the other save methods
     * here.
     */
    private void updateAppRatingStatusFirstStep(final int status) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        notationPrefs.edit().putInt(FIRST_STEP_RATING_STATUS, status).commit();
    }

    private static int loadFirstStepRatingStatus(Context context) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        return notationPrefs.getInt(FIRST_STEP_RATING_STATUS, 0);
    }

    private void updateAppRatingStatusSecondStep(final int status) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        notationPrefs.edit().putInt(SECOND_STEP_RATING_STATUS, status).commit();
    }

    private static int loadSecondStepRatingStatus(Context context) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        return notationPrefs.getInt(SECOND_STEP_RATING_STATUS, 0);
    }

    private static void saveCount(final int count, Context context) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        notationPrefs.edit().putInt(RATING_KEY_COUNT, count).commit();
    }

    private static int loadCount(Context context) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        return notationPrefs.getInt(RATING_KEY_COUNT, 0);
    }

    /**
     * Only positive counts drop by one, for example 3 becomes 2. A 0 stays 0, and the stop value
     * -1 is kept, so the process stays stopped.
     */
    public static void decrementCounter(Context context) {
        int count = loadCount(context);
        if (count > -1) {
            if (count > 0) {
                saveCount(count - 1, context);
            }
        }
    }

    /**
     * Check if the user has select the NO choice or has click on the yes button or send feedback
     * button
     */
    private boolean didStopRatingProcess() {
        // Only a stored Yes or No counts as stopped; 0 (unanswered) and Later do not.
        boolean result = false;
        final int status = loadSecondStepRatingStatus(context);
        if (status != 0) {
            if (status == SECOND_STEP_NO || status == SECOND_STEP_YES) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Check if the user chooses later processus
     */
    private boolean didUserChooseLater() {
        boolean result = false;
        final int status = loadSecondStepRatingStatus(context);
        if (status != 0) {
            if (status == SECOND_STEP_LATER) {
                result = true;
            }
        }
        return result;
    }

    private void checkWhichDialogLaunch() {
        final int firstStepStatus = loadFirstStepRatingStatus(context);
        switch (firstStepStatus) {
            case FIRST_STEP_YES:
                happyUserProcess();
                break;
            case FIRST_STEP_NO:
                unhappyUserProcess();
                break;
            default:
                break;
        }
    }

    private void sendMailIntent() {
        // The message/rfc822 type limits the share targets to apps that handle mail; the chooser
        // is created with no title.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, MTP_EMAIL);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getSubject());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getMessage());

        final Intent mailer = Intent.createChooser(intent, null);
        context.startActivity(mailer);
    }

    private String getSubject() {
        return context.getString(R.string.new_rating_mail_object);
    }

    private String getMessage() {
        final String deviceName = TelsaVelMobileApplication.getDeviceName();
        final String versionText =
                "\n Application Version " + TelsaVelMobileApplication.getApplicationVersionCode(context);

        // 3 is only the initial capacity; the builder grows as needed. The result is "\n", the
        // device name, "\n Application Version ", the version code, then "\n Android " and the SDK
        // level.
        final StringBuilder sb = new StringBuilder(3);
        sb.append("\n");
        sb.append(deviceName);
        sb.append(versionText);
        sb.append("\n Android ");
        sb.append(Build.VERSION.SDK_INT);

        return sb.toString();
    }

    private void showDialog(VMMDialog dialog) {
        // The flag is written before the dialog appears, so a constructor run while it is up sees
        // SHOWING.
        updateDialogState(DIALOG_IS_SHOWING);
        dialog.show();
    }

    private void dismissDialog(VMMDialog dialog) {
        updateDialogState(DIALOG_IS_DISMISSED);
        dialog.dismiss();
    }

    /**
     * Public so outside code can reset the on-screen flag, for example to DIALOG_IS_DISMISSED.
     */
    public void updateDialogState(int state) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        notationPrefs.edit().putInt(RATING_KEY_DIALOG_ON_SCREEN, state).commit();
    }

    private static int loadDialogState(Context context) {
        final SharedPreferences notationPrefs = context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
        return notationPrefs.getInt(RATING_KEY_DIALOG_ON_SCREEN, 0);
    }

    /**
     * Only state 1 counts as on screen; 0 (never written) and 2 (dismissed) both return false.
     */
    public boolean hasDialogOnScreen() {
        boolean hasDialog = false;
        final int dialogState = loadDialogState(context);
        if (dialogState != 0) {
            switch (dialogState) {
                case DIALOG_IS_SHOWING:
                    hasDialog = true;
                    break;
                default:
                    break;
            }
        }
        return hasDialog;
    }

    /**
     * Writes the same -1 value as a second-step Yes or No, so the constructor neither counts nor
     * prompts again.
     */
    public static void stopCounter(Context context) {
        saveCount(DO_NOT_DISPLAY_AGAIN, context);
    }
}
