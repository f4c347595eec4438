/*
 * Stand-in for Flutter's ActivityAware (io.flutter embedding, not served by a registry):
 * a plug-in that is told when the engine's activity attaches and detaches.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
