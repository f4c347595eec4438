/* Stand-in for SnackProgressBar (com.tingyik90.snackprogressbar), a small UI library that no registry serves: only the
 * members that the app calls, over material's Snackbar with a horizontal progress bar in it. */
package com.tingyik90.snackprogressbar;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/** Shows one snack bar at a time over the view, with a progress bar that the caller moves. */
public class SnackProgressBarManager {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;

    private final View view;
    private int progressBarColor;
    private OnDisplayListener onDisplayListener;
    private View viewToMove;
    private Snackbar snackbar;
    private SnackProgressBar shown;
    private SnackProgressBarLayout layout;

    public SnackProgressBarManager(View view, LifecycleOwner lifecycleOwner) {
        this.view = view;
    }

    public SnackProgressBarManager setProgressBarColor(int colorId) {
        this.progressBarColor = colorId;
        return this;
    }

    public SnackProgressBarManager setOnDisplayListener(OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
        return this;
    }

    public SnackProgressBarManager setViewToMove(View viewToMove) {
        this.viewToMove = viewToMove;
        return this;
    }

    public void show(final SnackProgressBar snackProgressBar, int duration) {
        dismiss();
        final int length = duration == LENGTH_INDEFINITE ? Snackbar.LENGTH_INDEFINITE
                : duration == LENGTH_SHORT ? Snackbar.LENGTH_SHORT : duration == LENGTH_LONG ? Snackbar.LENGTH_LONG : duration;
        final Snackbar bar = Snackbar.make(view, snackProgressBar.message, length);
        if (viewToMove != null) {
            bar.setAnchorView(viewToMove);
        }
        if (snackProgressBar.action != null) {
            bar.setAction(snackProgressBar.action, v -> {
                if (snackProgressBar.onActionClickListener != null) {
                    snackProgressBar.onActionClickListener.onActionClick();
                }
            });
        }
        final SnackProgressBarLayout progressLayout = new SnackProgressBarLayout(view.getContext());
        progressLayout.progressBar.setVisibility(snackProgressBar.type == SnackProgressBar.TYPE_HORIZONTAL ? View.VISIBLE : View.GONE);
        progressLayout.progressBar.setMax(100);
        if (progressBarColor != 0) {
            progressLayout.progressBar.setProgressTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), progressBarColor)));
        }
        ((ViewGroup) bar.getView()).addView(progressLayout);
        bar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar transientBottomBar) {
                if (onDisplayListener != null) onDisplayListener.onShown(snackProgressBar, 0);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                if (snackbar == transientBottomBar) {
                    snackbar = null;
                    shown = null;
                }
                if (onDisplayListener != null) onDisplayListener.onDismissed(snackProgressBar, 0);
            }
        });
        if (onDisplayListener != null) {
            onDisplayListener.onLayoutInflated(progressLayout, new FrameLayout(view.getContext()), snackProgressBar, 0);
        }
        snackbar = bar;
        shown = snackProgressBar;
        layout = progressLayout;
        bar.show();
    }

    public void setProgress(int progress) {
        if (layout != null) {
            layout.progressBar.setProgress(progress);
        }
    }

    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public void dismissAll() {
        dismiss();
    }

    public interface OnDisplayListener {
        void onLayoutInflated(SnackProgressBarLayout snackProgressBarLayout, FrameLayout overlayLayout,
                              SnackProgressBar snackProgressBar, int onDisplayId);

        void onShown(SnackProgressBar snackProgressBar, int onDisplayId);

        void onDismissed(SnackProgressBar snackProgressBar, int onDisplayId);
    }
}
