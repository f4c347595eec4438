/*
 * Stand-in for Flutter's ActivityPluginBinding (io.flutter embedding, not served by a registry):
 * gives an ActivityAware plug-in the activity that hosts the engine.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
