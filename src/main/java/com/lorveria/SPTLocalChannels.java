package com.lorveria;

import android.content.BroadcastReceiver;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * Helper class to get the local channels.
 */
public class SPTLocalChannels {

    public static String EXTRA_CHANNELS_LIST_KEY = "extraChannelsListKey";
    public static String BROADCAST_ACTION_KEY = "com.selnovan.broadcast.LOCAL_CHANNELS_CALLBACK";

    /**
     * Forwards the request to ProximityKitCore with the caller's callback as given.
     */
    public static void getLocalChannels(@NotNull Context context, @NotNull Callback callback) {
        ProximityKitCore.getLocalChannels(context, callback);
    }

    /**
     * Registration is handed to ProximityKitCore with the receiver passed as given.
     */
    public static void registerBroadcastReceiver(@NotNull Context context, @NotNull BroadcastReceiver receiver){
        ProximityKitCore.registerBroadcastReceiver(context, receiver);
    }

    /**
     * Implemented by the caller; the list it receives may be null.
     */
    public interface Callback {
        /**
         * Gives you the list of your local channels.
         * @param locals List of the local channels, may be null.
         */
        void onChannelsDetermined(@Nullable ArrayList<String> locals);
    }
}
