/*
 * Chooses which screen to start when a login or sign-up step completes. Sign-up leads to
 * MoreAboutYouActivity, and each other source leads to HomeActivity. The home screen starts only
 * when the boolean app setting read through applicationInfoRetriever is true; otherwise nothing is
 * started.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.Intent;

import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity;
import com.telsavel.android.libmymichelinaccount.app.form.MoreAboutYouActivity;
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity;

/**
 * Handles the order of activities after the initial phase of login/register is over
 */
public class LoggedInWorkflowState {

    /**
     * Static, so every instance reads the same "mcm_homescreen_enabled" setting.
     */
    static ApplicationInfoRetriever applicationInfoRetriever = new ApplicationInfoRetriever("mcm_homescreen_enabled");

    private final Activity          activity;

    /**
     * Private, so the class is used only through the static startNextActivity overloads, each
     * bound to one source activity.
     */
    private LoggedInWorkflowState(Activity anActivity) {
        activity = anActivity;
    }

    public static void startNextActivity(TermsOfUseValidationActivity source) {
        new LoggedInWorkflowState(source).goTo(HomeActivity.class);
    }

    public static void startNextActivity(ConnectionActivity source) {
        new LoggedInWorkflowState(source).goTo(HomeActivity.class);
    }

    public static void startNextActivity(MoreAboutYouActivity source) {
        new LoggedInWorkflowState(source).goTo(HomeActivity.class);
    }

    public static void startNextActivity(SignUpActivity source) {
        new LoggedInWorkflowState(source).goTo(MoreAboutYouActivity.class);
    }

    /**
     * Starts the destination from the source activity without finishing the source.
     */
    private void goTo(Class destination) {
        if (isDestinationAllowed(destination)) {
            activity.startActivity(new Intent(activity, destination));
        }
    }

    /**
     * Only the home screen depends on the setting; for example, SignUpActivity to
     * MoreAboutYouActivity always proceeds.
     */
    private boolean isDestinationAllowed(Class destination) {
        return isHomeScreen(destination) ? applicationInfoRetriever.getBoolean(activity) : true;
    }

    @SuppressWarnings("rawtypes")
    private boolean isHomeScreen(Class destination) {
        // Class equality is exact, so only HomeActivity itself counts as the home screen.
        return destination.equals(HomeActivity.class);
    }

}
