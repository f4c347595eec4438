/* Stand-in for SnackProgressBar (com.tingyik90.snackprogressbar), a small UI library that no registry serves: only the
 * members that the app calls, over material's Snackbar with a horizontal progress bar in it. */
package com.tingyik90.snackprogressbar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The progress bar's row inside the snack bar. */
public class SnackProgressBarLayout extends LinearLayout {
    final ProgressBar progressBar;

    SnackProgressBarLayout(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
