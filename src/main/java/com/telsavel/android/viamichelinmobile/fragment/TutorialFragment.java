/*
 * Shows a tutorial pager whose pages depend on whether a compatible navigation app is installed.
 * onViewCreated compares the installed app's version with a minimum from resources: a compatible
 * install gets a single tutorial page, otherwise a second page for opening the store is added and
 * the circle indicator is attached. The adapter is given this fragment, which supplies button
 * text, body text and button colour through TutorialInterface, each choosing update or install
 * wording on whether the app is present. A click opens the store listing.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.util.OpenAppUtils;
import com.telsavel.android.viamichelinmobile.widget.TutorialAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Tutorial fragment to show tutorial.
 */
public class TutorialFragment extends Fragment
        implements
        TutorialInterface {

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    protected ViewPager mViewPager;

    /**
     * Circle indicator of tutorial.
     */
    private CirclePageIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        int[] layout = new int[] { R.layout.view_tutorial };
        if (isCompatibleApplication()) {
            TutorialAdapter adapter = new TutorialAdapter(this, R.layout.view_tutorial);
            mViewPager.setAdapter(adapter);
        } else {
            TutorialAdapter adapter = new TutorialAdapter(this, R.layout.view_tutorial,
                    R.layout.view_tutorial_open_app);
            mViewPager.setAdapter(adapter);
            // The indicator is bound only in this two-page case; with the single page it stays
            // unattached.
            mIndicator.setViewPager(mViewPager);
        }
    }

    @Override
    public int returnButtonTutorialTextButtonRessource() {
        // Only presence is checked here, not the version, so any installed copy gets the update
        // text.
        return (OpenAppUtils.isMichelinNavigationIsInstalled(getActivity())) ? R.string.tutorial_button_update
                : R.string.tutorial_button_install;
    }

    @Override
    public int returnTutorialTextRessource() {
        return (OpenAppUtils.isMichelinNavigationIsInstalled(getActivity())) ? R.string.tutorial_update_text
                : R.string.tutorial_download_text;
    }

    @Override
    public int returnButtonTutorialBackgroundButtonRessource() {
        return (OpenAppUtils.isMichelinNavigationIsInstalled(getActivity())) ? R.color.grey_default_end
                : R.color.green_dark;
    }

    /**
     * Returns true only when the app is installed, its versionName parses as a number, and its
     * major.minor is at least the minimum in minVersionMsrLaunchNavigation. For example, an
     * installed 3.5 against a minimum of 3.2 passes on the minor part, and 2.9 against 3.2 fails
     * on the major part.
     */
    public boolean isCompatibleApplication() {
        boolean result = false;
        if (OpenAppUtils.isMichelinNavigationIsInstalled(getActivity())) {
            String versionName = null;
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
                        "com.telsavel.android.michelintraffic", 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int[] version;
            try {
                // Acts as a format gate: a name such as 3.5 passes, while one with a third part
                // such as 3.5.1 throws and the method returns false.
                Double.parseDouble(versionName);
                version = parseVersion(versionName);
            } catch (NumberFormatException e) {
                return result;
            }
            int[] minVersion = parseVersion(getActivity().getString(R.string.minVersionMsrLaunchNavigation));
            // Major decides unless equal, then minor must be at least the minimum's minor; 3.10
            // against 3.2 passes because parts compare as integers, not as decimals.
            if (version[0] > minVersion[0] || (version[0] == minVersion[0] && version[1] >= minVersion[1])) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Splits on dots and keeps only the first two parts as integers, with a missing minor or empty
     * major read as 0, so "4" gives {4, 0} and "3.5" gives {3, 5}.
     */
    private static int[] parseVersion(String name) {
        String[] parts = name.trim().split("\\.");
        int major = parts.length == 0 || parts[0].isEmpty() ? 0 : Integer.parseInt(parts[0]);
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        return new int[] { major, minor };
    }

    @Override
    public void onClick(View v) {
        // Every click on the tutorial opens the store page, whether the button reads install or
        // update.
        OpenAppUtils.startMichelinNavigationOnPlayStore(getActivity());
    }
}
