/*
 * Decides at launch whether to show a two-step rating prompt, and moves a persisted rating state
 * forward from the user's answers. doAction loads the stored state into the shared ratingState and
 * records a launch when a new session starts. shouldAskForRating then gates the prompt: the
 * satisfaction dialog appears when no answer has been given yet, and the follow-up dialog appears
 * after a postponement or an unfinished first answer. Button callbacks arrive through
 * RatingListener and call updateRatingState, which saves the state and reports it to statistics.
 * doAction must run first, because the callbacks depend on the fields it sets.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.ApplicationUtils
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.RatingDialogFragment
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.RatingListener
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.RatingState
import java.lang.ref.WeakReference
import com.telsavel.android.viamichelinmobile.ui.utils.MToast

class ShowRatingAction : LaunchingActionImpl(), RatingListener {

    /**
     * Stored only when doAction receives a FragmentActivity, so any other activity gets no dialog
     * and its listener is never completed.
     */
    private var completionListener: CompletionListener? = null
    /**
     * Assigned in doAction; updateRatingState and clickOnLaterButton read it, so the click
     * callbacks must not run before doAction.
     */
    private lateinit var preferencesManagerNG: PreferencesManagerNG
    /**
     * Held weakly so that a pending dialog callback does not keep the activity alive; callbacks do
     * nothing once it has been collected.
     */
    private lateinit var weakFragmentActivity: WeakReference<FragmentActivity>

    companion object {
        private const val MIN_LAUNCHES_BEFORE_RATING = 3
        // 86,400,000 ms, compared with >= in isItTimeToAskAgain.
        private const val POSTPONE_TIME_AFTER_ASKING = 24 * 60 * 60 * 1000
        private const val MS_IN_A_DAY = 24 * 60 * 60 * 1000
        // 900,000 ms; launches closer together than this count as one session.
        private const val SESSION_DURATION = 15 * 60 * 1000
        private const val TIME_INTERVAL_IN_DAYS = 20L
        // Put on RatingDialogFragment.type so onDismissListener can tell which dialog closed.
        val SATISFACTION_DIALOG: Long = 0
        val FEEDBACK_DIALOG: Long = 1

        // Kept in the companion, so every instance and the static shouldAskForRating share one
        // value; doAction reloads it from preferences each time.
        internal var ratingState: RatingState = RatingState.NOT_YET_ASKED

        // True only when usage is sufficient and the state is not one of the four final answers
        // checked by hasAlreadyAnswered.
        fun shouldAskForRating(preferencesManager: PreferencesManagerNG): Boolean {
            return hasUsedAppEnough(preferencesManager) && !hasAlreadyAnswered()
        }

        private fun hasAlreadyAnswered(): Boolean {
            return ratingState == RatingState.SATISFIED_RATED
                    || ratingState == RatingState.SATISFIED_NO_RATING
                    || ratingState == RatingState.UNSATISFIED_FEEDBACK
                    || ratingState == RatingState.UNSATISFIED_NO_FEEDBACK
        }

        private fun hasUsedAppEnough(preferencesManager: PreferencesManagerNG): Boolean {
            val lastLaunchesTimestamp = preferencesManager.loadLastLaunchTimestampList()
            val firstSessionTimestamp = preferencesManager.getFirstSessionTimestamp()
            // At least four stored launches are required; because && short-circuits, the list is
            // only indexed once it is known to be non-empty.
            return lastLaunchesTimestamp.size > MIN_LAUNCHES_BEFORE_RATING
                    && doTheLastLaunchesCount(lastLaunchesTimestamp)
                    && hasPassed48h(firstSessionTimestamp)
        }

        private fun doTheLastLaunchesCount(lastLaunchesTimestamp: List<Long>): Boolean {
            val currentTimestamp = getCurrentTimestamp()
            // TIME_INTERVAL_IN_DAYS is a Long, so the product 20 × 86,400,000 = 1,728,000,000 is
            // computed in Long arithmetic.
            val timestampToCompare = currentTimestamp - TIME_INTERVAL_IN_DAYS * MS_IN_A_DAY
            // Only the element at index 0 is compared, and it must fall within the last 20 days.
            return lastLaunchesTimestamp[0] > timestampToCompare
        }

        private fun hasPassed48h(firstLaunchTimestamp: Long): Boolean {
            val currentTimestamp = getCurrentTimestamp()
            // The first session must be more than 172,800,000 ms (two days) old.
            return currentTimestamp > firstLaunchTimestamp + 2 * MS_IN_A_DAY
        }

        private fun getCurrentTimestamp(): Long {
            return System.currentTimeMillis()
        }
    }

    fun getStaticRating() = ratingState

    override fun doAction(activity: Activity, completionListener: CompletionListener) {
        preferencesManagerNG = PreferencesManagerNG(activity)
        // The state is stored as an ordinal and converted back here; this overwrites whatever the
        // companion held.
        ratingState = RatingState.fromValue(preferencesManagerNG.loadRatingState(activity))
        if (activity is FragmentActivity) {
            this.completionListener = completionListener
            startRatingRequestProcess(activity)
        }
    }

    private fun startRatingRequestProcess(fragmentActivity: FragmentActivity) {
        weakFragmentActivity = WeakReference(fragmentActivity)
        try {
            val lastLaunchTimestamp = preferencesManagerNG.loadLastRatingTimestamp()
            // Runs before showRatingDialogIfNeeded so that hasPassed48h has a first-session value
            // to read.
            preferencesManagerNG.saveFirstSessionTimestampIfNeeded(getCurrentTimestamp())
            // A launch is counted only if more than 15 minutes have passed since the stored
            // timestamp and the user has not postponed; for example, a relaunch after 10 minutes
            // is not counted.
            if (isNewSession(lastLaunchTimestamp) && !didUserChooseLater()) {
                preferencesManagerNG.addLaunchTimestamp(getCurrentTimestamp())
            }

            // Passed the timestamp read at the start of this method, not a value written
            // afterwards.
            showRatingDialogIfNeeded(fragmentActivity, lastLaunchTimestamp)

        } catch (e: Exception) {
            MLog.i("AppRatingLifeCycle", "startRatingRequestProcess - Exception :" + e.message)
        }
    }

    private fun isNewSession(lastLaunchTimestamp: Long) : Boolean {
        // A strict comparison, so a gap of exactly 15 minutes still counts as the same session.
        return (getCurrentTimestamp() - lastLaunchTimestamp) > SESSION_DURATION
    }

    private fun didUserChooseLater() : Boolean {
        return ratingState == RatingState.SATISFIED_RATE_LATER || ratingState == RatingState.UNSATISFIED_SEND_FEEDBACK_LATER
    }

    private fun showRatingDialogIfNeeded(fragmentActivity: FragmentActivity, lastLaunchTimestamp: Long) {
        if (shouldAskForRating(PreferencesManagerNG(fragmentActivity))) {
            // NOT_YET_ASKED gets the satisfaction dialog; any other state gets the follow-up
            // dialog only when shouldAskForRatingAgain allows it.
            if (isFirstTimeAskingForSatisfaction()) {
                showAskForUserSatisfactionDialog(fragmentActivity)
            } else if (shouldAskForRatingAgain(lastLaunchTimestamp)) {
                showAskForUserFeedbackDialog(fragmentActivity)
            }
        }
    }

    private fun shouldAskForRatingAgain(lastLaunchTimestamp: Long): Boolean {
        // A first answer that was never followed by a second bypasses the 24-hour wait.
        return (didUserChooseLater() && isItTimeToAskAgain(lastLaunchTimestamp)) || wasRatingInterrupt()
    }

    private fun isItTimeToAskAgain(lastLaunchTimestamp: Long): Boolean {
        return (getCurrentTimestamp() - lastLaunchTimestamp >= POSTPONE_TIME_AFTER_ASKING)
    }

    private fun wasRatingInterrupt(): Boolean {
        // SATISFIED and UNSATISFIED are the intermediate states set by the first dialog before the
        // follow-up has been answered.
        return ratingState == RatingState.UNSATISFIED || ratingState == RatingState.SATISFIED
    }


    private fun showAskForUserFeedbackDialog(fragmentActivity: FragmentActivity) {
        // Closes any dialog already shown under the same tag, so that only one rating dialog is
        // visible.
        dismissDialog(fragmentActivity)

        val dialogFragment = RatingDialogFragment()
        // Only SATISFIED and SATISFIED_RATE_LATER get the rate-app text. Every other state gets the improvement text.
        val message = if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            fragmentActivity.getString(R.string.new_rating_did_rate_app)
        } else {
            fragmentActivity.getString(R.string.new_rating_did_improve)
        }
        dialogFragment.message = message
        dialogFragment.type = FEEDBACK_DIALOG
        dialogFragment.setListener(this)
        // This method is also reached from button callbacks, when the activity may already be
        // finishing.
        if (!fragmentActivity.isDestroyed && !fragmentActivity.supportFragmentManager.isDestroyed) {
            dialogFragment.show(fragmentActivity.supportFragmentManager, RatingDialogFragment.TAG)
        }
    }

    private fun isFirstTimeAskingForSatisfaction(): Boolean {
        return ratingState == RatingState.NOT_YET_ASKED
    }

    private fun showAskForUserSatisfactionDialog(fragmentActivity: FragmentActivity) {
        VMMStatisticsHelper.displaySatisfactionDialog()
        dismissDialog(fragmentActivity)

        val dialogFragment = RatingDialogFragment()
        val message = fragmentActivity.getString(R.string.new_rating_did_satisfy)
        dialogFragment.message = message
        dialogFragment.type = SATISFACTION_DIALOG
        dialogFragment.setListener(this)
        dialogFragment.show(fragmentActivity.supportFragmentManager, RatingDialogFragment.TAG )
    }

    private fun dismissDialog(fragmentActivity: FragmentActivity) {
        try {
            // When no fragment has this tag, the non-null cast throws and the catch only logs it,
            // so calling this with nothing shown has no effect.
            val dialogFragment =
                fragmentActivity.supportFragmentManager.findFragmentByTag(RatingDialogFragment.TAG) as RatingDialogFragment
            if (!dialogFragment.isRemoving && dialogFragment.isAdded) {
                dialogFragment.dismiss()
            }
        } catch (e: Exception) {
            MLog.i("AppRatingLifeCycle", "dismissDialog - Exception :" + e.message)
        }
    }

    private fun updateRatingState(activity: Activity, newRatingState: RatingState) {
        ratingState = newRatingState
        // Saving the ordinal means the order of RatingState entries defines the meaning of stored
        // values.
        preferencesManagerNG.saveRatingState(activity, ratingState.ordinal)
        VMMStatisticsHelper.appRating(ratingState)
    }

    /**
     * NOT_YET_ASKED becomes SATISFIED and opens the follow-up dialog. Satisfied states become
     * SATISFIED_RATED and open the store. Every other state becomes UNSATISFIED_FEEDBACK and opens
     * the contact screen.
     */
    private fun clickOnYesButton(fragmentActivity: FragmentActivity) {
        if (ratingState == RatingState.NOT_YET_ASKED) {
            updateRatingState(fragmentActivity, RatingState.SATISFIED)
            // The satisfaction dialog is dismissed inside this call; since its type is
            // SATISFACTION_DIALOG, that dismissal does not complete the action.
            showAskForUserFeedbackDialog(fragmentActivity)
        } else if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            updateRatingState(fragmentActivity, RatingState.SATISFIED_RATED)
            dismissDialog(fragmentActivity)
            ApplicationUtils.launchMarket(fragmentActivity)
        } else {
            updateRatingState(fragmentActivity, RatingState.UNSATISFIED_FEEDBACK)
            dismissDialog(fragmentActivity)
            ApplicationUtils.launchContact(fragmentActivity)
        }
    }

    private fun clickOnLaterButton(fragmentActivity: FragmentActivity) {
        // Satisfied states postpone the rating; every other state postpones the feedback.
        if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            updateRatingState(fragmentActivity, RatingState.SATISFIED_RATE_LATER)
        } else {
            updateRatingState(fragmentActivity, RatingState.UNSATISFIED_SEND_FEEDBACK_LATER)
        }
        dismissDialog(fragmentActivity)

        // Counts this as a launch when more than 15 minutes have passed, because
        // startRatingRequestProcess skips counting while the state is a "later" state.
        if (isNewSession(preferencesManagerNG.loadLastRatingTimestamp())) {
            preferencesManagerNG.addLaunchTimestamp(getCurrentTimestamp())
        }

    }

    private fun generateToastMessage(activity: Activity) {
        MToast.showStandardToast(activity, R.string.new_rating_thanks, Toast.LENGTH_LONG)
    }

    private fun clickOnNoButton(fragmentActivity: FragmentActivity) {
        // A first "no" becomes UNSATISFIED and opens the follow-up dialog. A "no" to the follow-up
        // shows a thanks toast and records a final refusal.
        if (ratingState == RatingState.NOT_YET_ASKED) {
            updateRatingState(fragmentActivity, RatingState.UNSATISFIED)
            showAskForUserFeedbackDialog(fragmentActivity)
        } else {
            dismissDialog(fragmentActivity)
            generateToastMessage(fragmentActivity)
            when (ratingState) {
                RatingState.UNSATISFIED, RatingState.UNSATISFIED_SEND_FEEDBACK_LATER -> updateRatingState(
                    fragmentActivity,
                    RatingState.UNSATISFIED_NO_FEEDBACK
                )
                RatingState.SATISFIED, RatingState.SATISFIED_RATE_LATER -> updateRatingState(
                    fragmentActivity,
                    RatingState.SATISFIED_NO_RATING
                )
                else -> {
                }
            }
        }
    }

    override fun onYesClickListener() {
        // Each of the three button callbacks resolves the activity the same way and is dropped if
        // it is gone.
        val fragmentActivity = weakFragmentActivity.get()
        if (fragmentActivity != null) {
            clickOnYesButton(fragmentActivity)
        }
    }

    override fun onLaterClickListener() {
        val fragmentActivity = weakFragmentActivity.get()
        if (fragmentActivity != null) {
            clickOnLaterButton(fragmentActivity)
        }
    }

    override fun onNoClickListener() {
        val fragmentActivity = weakFragmentActivity.get()
        if (fragmentActivity != null) {
            clickOnNoButton(fragmentActivity)
        }
    }

    override fun onDismissListener(dialog: RatingDialogFragment) {
        // Only closing the follow-up dialog completes the launching action, whether it closed
        // through a button or in another way.
        if (dialog.type == FEEDBACK_DIALOG) {
            completionListener?.onCompleted()
        }
    }
}
