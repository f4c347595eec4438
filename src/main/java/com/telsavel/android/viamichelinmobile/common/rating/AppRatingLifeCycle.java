/*
 * Drives the in-app rating prompt as a lifecycle attached to a FragmentActivity, tracking a
 * RatingState that is loaded from preferences on construction, saved on every change and again on
 * stop, and carried through a Parcel as its ordinal. startRatingRequestProcess is the entry point:
 * it records a launch timestamp for each new session and, once enough recent launches exist and no
 * final answer is stored, shows either a satisfaction question or a follow-up dialog asking to
 * rate or to send feedback. The dialog reports button clicks back through RatingListener, and the
 * click handlers move the state, dismiss the dialog and open the store, an email chooser or a
 * thank-you toast. Each show first dismisses any dialog under the RATING_DIALOG tag, so rating
 * dialogs do not stack.
 */
package com.telsavel.android.viamichelinmobile.common.rating;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.ApplicationUtils;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.dialogs.RatingDialogFragment;

import java.util.List;

public class AppRatingLifeCycle extends LifeCycle<FragmentActivity> implements Parcelable, RatingListener {

    /**
     * 15 minutes is 900,000 ms; a gap strictly longer than this since the stored timestamp counts
     * as a new session.
     */
    public static final int SESSION_DURATION = 1000 * 60 * 15;  // 15 minutes
    /**
     * Held as a long, so the window product in doTheLastLaunchesCount is computed in long
     * arithmetic.
     */
    private static final long TIME_INTERVAL_IN_DAYS = 20;
    public static final int MS_IN_A_DAY = 1000 * 60 * 60 * 24;  // 1 day in milliseconds
    /**
     * 1 day
     */
    public static final int POSTPONE_TIME_AFTER_ASKING = MS_IN_A_DAY;

    RatingDialogFragment dialog;
    /**
     * Set only by the Context constructor; it is used for preferences, the toast, the mail chooser
     * and the store.
     */
    private Context context;
    private RatingState ratingState = RatingState.NOT_YET_ASKED;
    /**
     * Only the rating state is read back from a parcel, matching writeToParcel, which writes
     * nothing else.
     */
    public static final Parcelable.Creator<AppRatingLifeCycle> CREATOR = new Parcelable.Creator<AppRatingLifeCycle>() {
        public AppRatingLifeCycle createFromParcel(Parcel source) {
            return new AppRatingLifeCycle(source);
        }

        public AppRatingLifeCycle[] newArray(int size) {
            return new AppRatingLifeCycle[size];
        }
    };

    /**
     * These listeners and the RatingListener callbacks at the end of the class call the same three
     * handlers.
     */
    private View.OnClickListener buttonLaterClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            clickOnLaterButton();
        }
    };

    private View.OnClickListener buttonNoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            clickOnNoButton();
        }
    };

    private View.OnClickListener buttonYesClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            clickOnYesButton();
        }
    };

    public AppRatingLifeCycle(Context context) {
        this.context = context;
        // The stored ordinal goes back through fromValue, so an unknown stored value starts the
        // flow at NOT_YET_ASKED.
        this.ratingState = RatingState.fromValue(new PreferencesManagerNG(context).loadRatingState(context));
    }

    public AppRatingLifeCycle(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        ratingState = RatingState.fromValue(in.readInt());
    }

    RatingState getRatingState() {
        return ratingState;
    }

    @Override
    public void onStop(FragmentActivity activity) {
        // Persists the state before the superclass stop handling, so it is kept even when no
        // button was clicked.
        new PreferencesManagerNG(activity).saveRatingState(activity, ratingState.ordinal());
        super.onStop(activity);
    }

    @Override
    public void onDestroy(FragmentActivity activity) {
        super.onDestroy(activity);
    }

    /**
     * Looks up the dialog by the same tag the show calls use and dismisses it only if it is added
     * and not already being removed; any failure, such as no attached activity, is logged and
     * ignored.
     */
    private void dismissDialog() {
        try {
            RatingDialogFragment ratingDialogFrag = (RatingDialogFragment) getActivityOrFragment().getSupportFragmentManager().findFragmentByTag("RATING_DIALOG");

            if (ratingDialogFrag != null && !ratingDialogFrag.isRemoving() && ratingDialogFrag.isAdded()) {
                ratingDialogFrag.dismiss();
            }
        } catch (Exception e) {
            MLog.i("AppRatingLifeCycle", "dismissDialog - Exception :" + e.getMessage());
        }
    }

    /**
     * Exceptions are caught and logged at info level, so a failed check shows nothing instead of
     * crashing the caller.
     */
    public void startRatingRequestProcess() {
        try {
            if (shouldStartRating()) {
                long lastLaunchTimestamp = new PreferencesManagerNG(context).loadLastRatingTimestamp();
                // Example: a stored timestamp 10 minutes old adds no launch, one 20 minutes old
                // does. The dialog check below still uses the value loaded before this add.
                if ((isNewSession(lastLaunchTimestamp)) && !didUserChooseLater())
                    new PreferencesManagerNG(context).addLaunchTimestamp(getCurrentTimestamp());

                showRatingDialogIfNeeded(lastLaunchTimestamp);
            }
        } catch (Exception e) {
            MLog.i("AppRatingLifeCycle", "startRatingRequestProcess - Exception :" + e.getMessage());
        }
    }

    private boolean shouldStartRating() {
        // no rating while the guidance or roaming screen is displayed
        return !ScreenHistory.getScreenHistory(getActivityOrFragment()).isGuidanceScreenVisible()
                && !ScreenHistory.getScreenHistory(getActivityOrFragment()).isRoamingScreenVisible();
    }

    boolean isNewSession(long lastLaunchTimestamp) {
        return (getCurrentTimestamp() - lastLaunchTimestamp) > SESSION_DURATION;
    }

    long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Example: state SATISFIED_RATE_LATER and a stored timestamp 25 hours old passes
     * isItTimeToAskAgain (25 h is at least 24 h), so the follow-up dialog appears with the rate
     * text.
     */
    private void showRatingDialogIfNeeded(long lastLaunchTimestamp) {
        if (shouldAskForRating()) {
            if (isFirstTimeAskingForSatisfaction()) {
                showAskForUserSatisfactionDialog();
            } else if (shouldAskForRatingAgain(lastLaunchTimestamp)) {
                showAskForUserFeedbackDialog();
            }
        }
    }

    private boolean shouldAskForRating() {
        return hasUsedAppEnough() && !hasAlreadyAnswered();
    }

    boolean isFirstTimeAskingForSatisfaction() {
        return ratingState == RatingState.NOT_YET_ASKED;
    }

    private void showAskForUserSatisfactionDialog() {
        VMMStatisticsHelper.displaySatisfactionDialog();

        // Nothing is shown when no activity is attached, though the statistics event above has
        // already been sent.
        if (getActivityOrFragment() != null) {
            dismissDialog();

            RatingDialogFragment ratingDialogFrag = new RatingDialogFragment();
            ratingDialogFrag.setMessage(getActivityOrFragment().getString(R.string.new_rating_did_satisfy));
            // Type 0 is passed for the satisfaction question and type 1 for the follow-up; how
            // each type is drawn is up to RatingDialogFragment.
            ratingDialogFrag.setType(0);
            ratingDialogFrag.setListener(this);

            ratingDialogFrag.show(getActivityOrFragment().getSupportFragmentManager(),
                    "RATING_DIALOG");
        }
    }

    /**
     * A postponed request returns only after a day; a plain SATISFIED or UNSATISFIED state means
     * the follow-up was shown without a button being clicked, so it is shown again at once.
     */
    private boolean shouldAskForRatingAgain(long lastLaunchTimestamp) {
        return (didUserChooseLater() && isItTimeToAskAgain(lastLaunchTimestamp)) || wasRatingInterrupt();
    }

    private void showAskForUserFeedbackDialog() {
        if (getActivityOrFragment() != null) {
            dismissDialog();

            RatingDialogFragment ratingDialogFrag = new RatingDialogFragment();
            // Only SATISFIED and SATISFIED_RATE_LATER get the rate text. Every other state gets the improve text.
            ratingDialogFrag.setMessage((ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) ? getActivityOrFragment().getString(R.string.new_rating_did_rate_app) : getActivityOrFragment().getString(R.string.new_rating_did_improve));
            ratingDialogFrag.setType(1);
            ratingDialogFrag.setListener(this);

            ratingDialogFrag.show(getActivityOrFragment().getSupportFragmentManager(),
                    "RATING_DIALOG");
        }
    }

    /**
     * Needs more than 3 stored launches, that is at least 4, and the first list entry within the
     * last 20 days.
     */
    boolean hasUsedAppEnough() {
        List<Long> lastLaunchesTimestamp = new PreferencesManagerNG(context).loadLastLaunchTimestampList();

        return lastLaunchesTimestamp.size() > AppRatingConstants.MIN_LAUNCHES_BEFORE_RATING && doTheLastLaunchesCount(lastLaunchesTimestamp);
    }

    /**
     * These four states are final answers; once one is stored, shouldAskForRating stays false.
     */
    boolean hasAlreadyAnswered() {
        return ratingState == RatingState.SATISFIED_RATED
                || ratingState == RatingState.SATISFIED_NO_RATING
                || ratingState == RatingState.UNSATISFIED_FEEDBACK
                || ratingState == RatingState.UNSATISFIED_NO_FEEDBACK;
    }

    private boolean didUserChooseLater() {
        return ratingState == RatingState.SATISFIED_RATE_LATER
                || ratingState == RatingState.UNSATISFIED_SEND_FEEDBACK_LATER;
    }

    /**
     * Uses >=, so exactly 86,400,000 ms after the stored timestamp already qualifies.
     */
    boolean isItTimeToAskAgain(long lastLaunchTimestamp) {
        return (getCurrentTimestamp() - lastLaunchTimestamp) >= POSTPONE_TIME_AFTER_ASKING;
    }

    private boolean wasRatingInterrupt() {
        return ratingState == RatingState.UNSATISFIED || ratingState == RatingState.SATISFIED;
    }

    /**
     * Example: 20 days is 1,728,000,000 ms, so with the clock at T the first entry must be later
     * than T minus that. Only entry 0 is read; hasUsedAppEnough checks the size first, so the list
     * is not empty here.
     */
    boolean doTheLastLaunchesCount(List<Long> lastLaunchesTimestamp) {
        long timeIntervalStart = getCurrentTimestamp() - TIME_INTERVAL_IN_DAYS * MS_IN_A_DAY;

        return lastLaunchesTimestamp.get(0) > timeIntervalStart;
    }

    /**
     * Yes on NOT_YET_ASKED leads to SATISFIED. Yes on SATISFIED or SATISFIED_RATE_LATER opens the store. Any other state
     * takes the feedback branch.
     */
    private void clickOnYesButton() {
        // The state changes before the follow-up is shown so that its message check sees SATISFIED
        // and picks the rate text.
        if (ratingState == RatingState.NOT_YET_ASKED) {
            // "are you satisfied" -> yes
            updateRatingState(RatingState.SATISFIED);
            showAskForUserFeedbackDialog();
        } else if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            // "rate the application" -> yes
            updateRatingState(RatingState.SATISFIED_RATED);
            dismissDialog();

            ApplicationUtils.launchMarket(context);
        } else {
            // "send feedback" -> yes
            updateRatingState(RatingState.UNSATISFIED_FEEDBACK);
            dismissDialog();

            MailSender.sendMailIntent(context);
        }
    }

    /**
     * Every transition goes through here, so the field, the stored preference and the statistics
     * event stay in step.
     */
    private void updateRatingState(RatingState ratingState) {
        this.ratingState = ratingState;
        new PreferencesManagerNG(context).saveRatingState(context, this.ratingState.ordinal());

        // Maps by constant name into the statistics enum; Enum.valueOf throws
        // IllegalArgumentException if a name has no match there.
        VMMStatisticsHelper.appRating(com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.RatingState.valueOf(ratingState.name()));
    }

    private void clickOnNoButton() {
        // Setting UNSATISFIED first makes the follow-up dialog show the improve text.
        if (ratingState == RatingState.NOT_YET_ASKED) {
            // "are you satisfied" -> no
            updateRatingState(RatingState.UNSATISFIED);
            showAskForUserFeedbackDialog();
        } else {
            // Dismiss and thank first; the switch then records the refusal, and final states reach
            // default and stay unchanged.
            dismissDialog();

            generateToastMessage();

            switch (ratingState) {
                case SATISFIED:
                case SATISFIED_RATE_LATER:
                    updateRatingState(RatingState.SATISFIED_NO_RATING);
                    break;
                case UNSATISFIED:
                case UNSATISFIED_SEND_FEEDBACK_LATER:
                    updateRatingState(RatingState.UNSATISFIED_NO_FEEDBACK);
                    break;
                default:
                    break;
            }
        }
    }

    private void generateToastMessage() {
        Toast.makeText(context, R.string.new_rating_thanks, Toast.LENGTH_LONG).show();
    }

    /**
     * SATISFIED and SATISFIED_RATE_LATER become SATISFIED_RATE_LATER; any other state becomes
     * UNSATISFIED_SEND_FEEDBACK_LATER.
     */
    private void clickOnLaterButton() {
        if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER)
            updateRatingState(RatingState.SATISFIED_RATE_LATER);
        else
            updateRatingState(RatingState.UNSATISFIED_SEND_FEEDBACK_LATER);

        dismissDialog();

        // The state was just set to a later state, which makes startRatingRequestProcess skip its
        // own add, so a new-session launch is recorded here instead.
        long lastLaunchTimestamp = new PreferencesManagerNG(context).loadLastRatingTimestamp();
        if (isNewSession(lastLaunchTimestamp))
            new PreferencesManagerNG(context).addLaunchTimestamp(getCurrentTimestamp());
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratingState.ordinal());
    }

    @Override
    public void onYesClickListener() {
        clickOnYesButton();
    }

    @Override
    public void onLaterClickListener() {
        clickOnLaterButton();
    }

    @Override
    public void onNoClickListener() {
        clickOnNoButton();
    }
}
