/*
 * Stand-in for Flutter's engine PluginRegistry (io.flutter embedding, not served by a registry):
 * the plug-ins attached to one engine.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /** Attaches the plug-in to the engine (and to the engine's activity, if one is attached). */
    void add(FlutterPlugin plugin);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    /** Detaches and removes the plug-in of this class. */
    void remove(Class<? extends FlutterPlugin> pluginClass);
}
