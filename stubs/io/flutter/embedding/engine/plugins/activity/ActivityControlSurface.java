/*
 * Stand-in for Flutter's ActivityControlSurface (io.flutter embedding, not served by a registry):
 * how the host activity tells the engine's ActivityAware plug-ins that it attaches or detaches.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {
    void attachToActivity(Activity activity);

    void detachFromActivityForConfigChanges();

    void reattachToActivityAfterConfigChange(Activity activity);

    void detachFromActivity();
}
