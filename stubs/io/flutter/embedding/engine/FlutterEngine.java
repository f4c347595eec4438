/*
 * Stand-in for the Flutter engine (io.flutter embedding, not served by a registry; the engine and a
 * Dart program can't run here). It keeps what the host's plug-ins meet: a message link with two
 * ends, the host's (getDartExecutor, where plug-ins set their channel handlers) and the Dart
 * program's (getDartSide, through which a test or example plays the Dart code); the plug-in registry;
 * and the attach/detach of an activity. Messages and replies cross as copied bytes (those before the
 * buffer's position, as in the engine) and are handled
 * on the main (platform) thread, each reply at most once.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {

    private final Context applicationContext;
    private final Handler platformThread = new Handler(Looper.getMainLooper());
    private final End hostEnd = new End();
    private final End dartEnd = new End();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private Activity activity;

    public FlutterEngine(Context context) {
        this.applicationContext = context.getApplicationContext();
        hostEnd.peer = dartEnd;
        dartEnd.peer = hostEnd;
    }

    /** The host's end of the link: plug-ins set their handlers here and send messages to Dart. */
    public BinaryMessenger getDartExecutor() {
        return hostEnd;
    }

    /** The Dart program's end of the link. */
    public BinaryMessenger getDartSide() {
        return dartEnd;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControl;
    }

    public void destroy() {
        if (activity != null) {
            activityControl.detachFromActivity();
        }
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
            registry.remove(pluginClass);
        }
    }

    private FlutterPlugin.FlutterPluginBinding binding() {
        return new FlutterPlugin.FlutterPluginBinding(applicationContext, this, hostEnd);
    }

    private ActivityPluginBinding activityBinding() {
        final Activity current = activity;
        return () -> current;
    }

    private final PluginRegistry registry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(binding());
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding());
            }
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin == null) {
                return;
            }
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(binding());
        }
    };

    private final ActivityControlSurface activityControl = new ActivityControlSurface() {
        @Override
        public void attachToActivity(Activity newActivity) {
            if (activity != null) {
                detachFromActivity();
            }
            activity = newActivity;
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding());
                }
            }
        }

        @Override
        public void detachFromActivityForConfigChanges() {
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivityForConfigChanges();
                }
            }
            activity = null;
        }

        @Override
        public void reattachToActivityAfterConfigChange(Activity newActivity) {
            activity = newActivity;
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onReattachedToActivityForConfigChanges(activityBinding());
                }
            }
        }

        @Override
        public void detachFromActivity() {
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activity = null;
        }
    };

    /** One end of the message link; what it sends is handled by its peer's handlers. */
    private final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
        private End peer;

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(final String channel, ByteBuffer message, final BinaryReply callback) {
            final ByteBuffer copy = copy(message);
            platformThread.post(() -> {
                BinaryMessageHandler handler = peer.handlers.get(channel);
                if (handler == null) {
                    if (callback != null) {
                        callback.reply(null);
                    }
                    return;
                }
                final AtomicBoolean done = new AtomicBoolean();
                handler.onMessage(copy, reply -> {
                    if (done.getAndSet(true)) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    if (callback != null) {
                        final ByteBuffer replyCopy = copy(reply);
                        platformThread.post(() -> callback.reply(replyCopy));
                    }
                });
            });
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    private static ByteBuffer copy(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // as in the engine, a message is the bytes before its position
        ByteBuffer source = message.duplicate();
        source.flip();
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.rewind();
        return copy;
    }
}
