package kd.sdk.kingscript.debug.ws.protocol;

/**
 * Sends a protocol message (a response or an event) to the debugger front end of a client.
 */
public interface PushMessageHandler {

    /**
     * The message is already serialized JSON text; clientId picks the front end.
     */
    void push(String clientId, String message);
}
