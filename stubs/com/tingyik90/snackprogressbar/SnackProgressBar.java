/* Stand-in for SnackProgressBar (com.tingyik90.snackprogressbar), a small UI library that no registry serves: only the
 * members that the app calls, over material's Snackbar with a horizontal progress bar in it. */
package com.tingyik90.snackprogressbar;

public class SnackProgressBar {
    public static final int TYPE_NORMAL = 100;
    public static final int TYPE_HORIZONTAL = 200;
    public static final int TYPE_CIRCULAR = 300;

    final int type;
    final String message;
    String action;
    OnActionClickListener onActionClickListener;
    boolean allowUserInput;

    public SnackProgressBar(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public SnackProgressBar setAction(String action, OnActionClickListener onActionClickListener) {
        this.action = action;
        this.onActionClickListener = onActionClickListener;
        return this;
    }

    public SnackProgressBar setAllowUserInput(boolean allowUserInput) {
        this.allowUserInput = allowUserInput;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public interface OnActionClickListener {
        void onActionClick();
    }
}
