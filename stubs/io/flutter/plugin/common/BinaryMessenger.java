/*
 * Stand-in for the Flutter engine's BinaryMessenger (io.flutter embedding, not served by a registry):
 * one end of a message link between the host (Android) and the Dart side. Messages and replies are
 * binary ByteBuffers, handled on the main (platform) thread as the engine does.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Sends a message to the other end's handler for this channel; no reply is expected. */
    void send(String channel, ByteBuffer message);

    /** Sends a message; the other end's reply (null when no handler is set) goes to callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets, or with null removes, the handler for messages that arrive on this channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
