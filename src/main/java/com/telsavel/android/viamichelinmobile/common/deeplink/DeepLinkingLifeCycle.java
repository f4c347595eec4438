/*
 * Base lifecycle for activities that act on a deep link: each resume reads the activity's current
 * intent and, when its data Uri's authority equals the action given by the subclass, calls
 * doAction and then clears the data. onNewIntent stores the new intent first so that the next
 * resume sees it.
 */
package com.telsavel.android.viamichelinmobile.common.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;

public abstract class DeepLinkingLifeCycle<A extends Activity> extends LifeCycle<A> {

    private final String action;

    protected DeepLinkingLifeCycle(String action) {
        this.action = action;
    }

    @Override
    public void onStart(A activity) {
        super.onStart(activity);
    }

    @Override
    public void onNewIntent(A activity, Intent intent) {
        super.onNewIntent(activity, intent);
        // Without this, getIntent in onResume would keep returning the launch intent, and a link
        // sent to an already running activity would be missed.
        activity.setIntent(intent);
    }

    @Override
    public void onResume(A activity) {
        super.onResume(activity);
        handlePushParams(activity, activity.getIntent());
    }

    private void handlePushParams(final A activity, Intent intent) {
        final Uri uri = intent.getData();
        if (uri == null) {
            MLog.d("deeplink", "uri == null");
            return;
        }

        if (uri.getAuthority() == null || !uri.getAuthority().equals(this.action)) {
            MLog.d("deeplink", "Authority not eq %s", this.action);
        } else {
            doAction(activity, uri, intent.getExtras());
            // Clearing the data makes later resumes return early at the null check, so the action
            // is not repeated.
            clearIntent(intent);
        }
    }

    private void clearIntent(Intent intent) {
        intent.setData(null);
    }

    /**
     * @param activity activity handling the action
     * @param uri      the deep link Uri
     * @param extras   the intent extras
     */
    protected abstract void doAction(A activity, Uri uri, Bundle extras);

}
