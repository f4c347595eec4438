/*
 * Sets up an activity's drawer layout, navigation view and action bar toggle when constructed.
 * Callers can then fill or reset the navigation header with account data, and lock or unlock the
 * drawer. The constructor runs initDrawer, which finds views by id, so the activity's content view
 * must already be set and the activity must be a MapActivity. The header widgets are found once,
 * from the first header view. initHeader and resetHeader write into them. The picture either comes
 * from the account or is fetched in the background through SessionHelper, whose callback sets it
 * later.
 */
package com.telsavel.android.viamichelinmobile.menu.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import com.google.android.material.navigation.NavigationView;
import androidx.core.view.GravityCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.menu.ui.views.CustomDrawerLayout;

import java.io.IOException;

import static androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
import static androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED;

public class NavigationDrawerUiController {

    private final Activity activity;

    CustomDrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    View header;

    ImageView imgPicture;
    TextView txtUserName;
    TextView txtUserMail;

    public NavigationDrawerUiController(Activity activity) {
        this.activity = activity;
        initDrawer();
    }

    private void initDrawer() {

        drawerLayout = (CustomDrawerLayout) activity.findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener keeps the home indicator in step with
        // opening and closing. syncState then matches it to the drawer's current state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        prepareHeaderView(navigationView);

        // Any activity other than a MapActivity throws ClassCastException at this cast.
        ActionBar bar = (((MapActivity) activity).getSupportActionBar());
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
    }

    private void prepareHeaderView(NavigationView navigationView) {
        // Only the first header view is used. If there is none, the three widget fields stay null,
        // so initHeader and resetHeader need a header to be present.
        header = navigationView.getHeaderView(0);
        if (header != null) {
            imgPicture = (ImageView) header.findViewById(R.id.img_user_picture);
            txtUserName = (TextView) header.findViewById(R.id.txt_user_name);
            txtUserMail = (TextView) header.findViewById(R.id.txt_user_mail);
        }
    }

    /**
     * The name line shows the account's pseudo. The picture may appear later if it has to be
     * downloaded.
     */
    public void initHeader(MMAAccount userAccount) {
        initUserPicture(userAccount);
        txtUserName.setText(getUserFullName(userAccount));
        txtUserMail.setText(userAccount.getEmail());
    }

    private void initUserPicture(MMAAccount account) {
        if (account.getProfilePictureDrawable() == null) {
            downloadUserPicture();
        } else {
            imgPicture.setImageDrawable(account.getProfilePictureDrawable());
        }
    }

    private void downloadUserPicture() {
        try {
            SessionHelper.getInstance().downloadAccountPhotos(activity, new ProfilePictureDownloader.EndOfBackgroundWorkListener() {
                @Override
                public void onbackgroundWorksEnds(Drawable pictureDrawable, ImageView img) {

                }

                @Override
                public void onbackgroundWorksEnds(Drawable pictureDrawable) {
                    // A null drawable leaves the current image in place. An IllegalStateException
                    // from setting the image is printed rather than propagated.
                    if (pictureDrawable != null) {
                        try {
                            imgPicture.setImageDrawable(pictureDrawable);
                        } catch (IllegalStateException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resetHeader() {
        imgPicture.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_avatar));
        txtUserName.setText(R.string.login_action);
        txtUserMail.setText(R.string.mcm);
    }

    private String getUserFullName(MMAAccount account) {
        return account.getPseudo();
    }

    public void enableDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(LOCK_MODE_UNLOCKED);
        }
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    public void disableDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        }
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Enabled means the start drawer's lock mode is unlocked. A missing layout counts as disabled.
     */
    public boolean isDrawerEnabled() {
        return drawerLayout != null && drawerLayout.getDrawerLockMode(GravityCompat.START) == LOCK_MODE_UNLOCKED;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true when the toggle consumed the item, for example the home button opening or
     * closing the drawer.
     */
    public boolean isOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public View getHeader() {
        return header;
    }
}
