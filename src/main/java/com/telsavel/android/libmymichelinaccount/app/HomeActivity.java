/*
 * Account home screen: wires the action bar and the rows that open the profile, favorites,
 * vehicles, reviews and pictures screens, plus a logout link. onCreate also requests the favorites
 * menu configuration sized for the screen density and starts a home/work favorites check whose
 * results are ignored apart from an error log. Each onResume calls init to fill the profile
 * picture and pseudo from the session account, downloading the picture only when the account has
 * no cached drawable. Leaving through back, up or the close item sends the login broadcast before
 * finishing, and logout sends the logout broadcast.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.account.activity.MyReviewsActivity;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.form.EditProfileActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libmymichelinaccount.utils.ImageHelper;

import java.io.IOException;

public class HomeActivity extends MMABaseFragmentActivity {

    protected RelativeLayout    profileButton;

    protected RelativeLayout    favoritesButton;

    protected RelativeLayout    myVehiclesButton;

    protected RelativeLayout    myReviewsButton;

    protected RelativeLayout    myPicturesButton;

    protected TextView          logoutTextView;

    /**
     * Both views are looked up in init and only when the account has the matching fields, so they
     * stay null otherwise.
     */
    protected TextView          userPseudo;
    protected ImageView         profilePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home);

        // get ActionBar
        final ActionBar bar = getSupportActionBar();
        // setting action bar
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        profileButton = (RelativeLayout) findViewById(R.id.access_profile);

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start edit profile activity
                Intent profileIntent = new Intent(HomeActivity.this, EditProfileActivity.class);

                startActivity(profileIntent);
            }
        });

        favoritesButton = (RelativeLayout) findViewById(R.id.access_favorites);

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // start favorites activity
                Intent favoritesIntent = new Intent(HomeActivity.this, FavoritesActivity.class);

                startActivity(favoritesIntent);

            }

        });

        myVehiclesButton = (RelativeLayout) findViewById(R.id.access_vehicles);

        myVehiclesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // start vehicles activity
                Intent vehiclesIntent = new Intent(HomeActivity.this, VehiclesActivity.class);

                startActivity(vehiclesIntent);

            }
        });

        myReviewsButton = (RelativeLayout) findViewById(R.id.access_myreviews);

        myReviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start reviews activity
                Intent vehiclesIntent = new Intent(HomeActivity.this, MyReviewsActivity.class);

                startActivity(vehiclesIntent);

            }

        });

        myPicturesButton = (RelativeLayout) findViewById(R.id.access_mypictures);

        myPicturesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start medias activity
                Intent vehiclesIntent = new Intent(HomeActivity.this, MyMediasActivity.class);

                startActivity(vehiclesIntent);
            }
        });

        logoutTextView = (TextView) findViewById(R.id.logout);

        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the session and broadcasts logout through the base class, then finishes.
                HomeActivity.this.logout();
            }
        });

        // The screen density picks the size label used when requesting menu pictures.
        float density = getResources().getDisplayMetrics().density;

        String labelSizePicture = ImageHelper.getCorrespondingSizeLabelFromScreenDensityScreen(density);

        SessionHelper.getInstance().fetchUserFavoritesMenuConfig(labelSizePicture, this);

        // Only a failure is reported, as a log line; success and cancel do nothing.
        FavoriteHelper.getInstance().checkHomeAndWorkFavoritesFiles(this, true, new FavoriteHelper.HomeWorkFavoriteCheckRequestListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception exception) {
                Log.e("TAG", "MMAFacade - Erreur lors de la Vérification des dossiers");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Runs on every resume. An IllegalStateException from reading the session account is treated
     * as having no usable account and leads to logout.
     */
    private void init() {
        try {
            MMAAccount userAccount = SessionHelper.getInstance().getAccount();

            // account field flags
            if (userAccount.hasField(2)) {

                profilePicture = (ImageView) findViewById(R.id.home_profile_picture);
                // The picture is downloaded only when the account has no cached drawable. The
                // callback stores it on the account, so later init calls reuse it instead of
                // downloading again.
                if (userAccount.getProfilePictureDrawable() == null) {
                    try {
                        // Of the two callbacks only the Drawable-only overload does anything; the
                        // variant that also takes an ImageView is empty.
                        SessionHelper.getInstance().downloadAccountPhotos(HomeActivity.this, new ProfilePictureDownloader.EndOfBackgroundWorkListener() {
                            @Override
                            public void onbackgroundWorksEnds(Drawable picture, ImageView img) {

                            }

                            @Override
                            public void onbackgroundWorksEnds(Drawable picture) {

                                // The callback reads the account again when it fires and swallows
                                // IllegalStateException, so a session that ended meanwhile only
                                // prints a stack trace.
                                try {
                                    MMAAccount userAccount = SessionHelper.getInstance().getAccount();
                                    // A null picture leaves both the account and the view
                                    // unchanged.
                                    if (picture != null) {
                                        userAccount.setProfilePictureDrawable(picture);
                                        profilePicture.setImageDrawable(picture);
                                    }
                                } catch (IllegalStateException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        // If starting the download throws IOException, the trace is printed and
                        // the view keeps its layout image.
                        e.printStackTrace();
                    }
                } else {
                    profilePicture.setImageDrawable(userAccount.getProfilePictureDrawable());
                }
            }

            // The pseudo is shown only when both account flags 8 and 4 are present.
            if (userAccount.hasField(8) && userAccount.hasField(4)) {
                userPseudo = (TextView) findViewById(R.id.user_pseudo);
                userPseudo.setText(userAccount.getPseudo());
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            logout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The close item and the up button both send the login broadcast before finishing. Activities
     * that registered the login receiver then finish with RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        if (item.getItemId() == R.id.menu_close_welcome) {
            sendLoginBroadcast();
            finish();
        }

        else if (item.getItemId() == android.R.id.home) {
            sendLoginBroadcast();
            finish();
        }

        else {
            // Items other than these two fall through to the superclass, whose result is returned.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close item: login broadcast, then finish.
        sendLoginBroadcast();
        finish();
    }

    /**
     * sendLogoutBroadcast clears the session before broadcasting, and then this screen finishes.
     */
    private void logout() {
        sendLogoutBroadcast();
        finish();
    }

}
